package com.elravik.framework;

/** Type tag of the user (login) plug-ins. */
public interface InterfaceUser {
}
