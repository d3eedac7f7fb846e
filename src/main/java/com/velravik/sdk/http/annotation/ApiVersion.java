package com.velravik.sdk.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The platform API version of a Retrofit interface; it picks the interceptor of its requests.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ApiVersion {
    Version value();

    enum Version {
        CMS_V3,
        CMS_V4,
        CMS_V5
    }
}
