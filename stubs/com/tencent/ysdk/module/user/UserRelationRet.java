// Sign-in stand-in for the YSDK: a relation query result (this stand-in sends none).
package com.tencent.ysdk.module.user;

public class UserRelationRet {
}
