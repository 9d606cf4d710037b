// Sign-in stand-in for the YSDK: the login platforms; the ordinal is UserLoginRet.platform.
package com.tencent.ysdk.module.user;

public enum ePlatform {
    None, QQ, WX
}
