// Sign-in stand-in for the YSDK: the result of a login, or of a stored login record.
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int ret;
    public int flag;
    public String msg = "";
    public String open_id = "";
    public String pf = "";
    public int platform;
    public String access_token = "";

    public String getAccessToken() {
        return access_token;
    }

    @Override
    public String toString() {
        return "UserLoginRet{ret=" + ret + ", flag=" + flag + ", open_id=" + open_id + ", platform=" + platform + "}";
    }
}
