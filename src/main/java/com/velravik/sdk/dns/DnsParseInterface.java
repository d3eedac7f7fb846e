/*
 * Declares a Retrofit service that POSTs a DnsParseRequest body to a URL given at call time and
 * returns a DnsParseResponse, either as a Call or as an RxJava Observable.
 */
package com.velravik.sdk.dns;

import com.velravik.sdk.http.annotation.ApiVersion;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

@ApiVersion(ApiVersion.Version.CMS_V3)
public interface DnsParseInterface {
    @POST
    Call<DnsParseResponse> parseDns(@Url String url, @Body DnsParseRequest body);

    @POST
    Observable<DnsParseResponse> rxParseDns(@Url String url, @Body DnsParseRequest body);
}
