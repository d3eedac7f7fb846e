/*
 * The two flows a user verification belongs to: registration and password finding.
 */
package com.velravik.sdk.platform.constant.user;

public enum VerifyType {
    USER_REGIST_VERIFY,
    USER_FIND_PWD_VERIFY
}
