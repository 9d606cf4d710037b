package com.elravik.framework;

/** Type tag of the payment plug-ins. */
public interface InterfaceIAP {
}
