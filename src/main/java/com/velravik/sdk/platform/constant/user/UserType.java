/*
 * Kinds of account name: an email address or a phone number.
 */
package com.velravik.sdk.platform.constant.user;

public enum UserType {
    EMAIL,
    PHONE
}
