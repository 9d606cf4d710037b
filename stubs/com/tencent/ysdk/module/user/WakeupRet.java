// Sign-in stand-in for the YSDK: a wake-up notification (this stand-in sends none).
package com.tencent.ysdk.module.user;

public class WakeupRet {
}
