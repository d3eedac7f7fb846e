/*
 * Reports timing and result codes for platform HTTP calls to AnalysisCenter. Each report reads cmd
 * and dana_time from the JSON request body, skips commands that PlatformInterfaceFilter.filter
 * rejects, and passes on the host, an error code, a message and the elapsed milliseconds.
 * reportNormalResult handles a received response, and reportExceptionResult handles failures where
 * the response may be null.
 */
package com.velravik.analysis.google;

import android.util.Log;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalysisUtil {

	
	public static void reportNormalResult(Request request, Response response) {
		String bodyToString = getRequestBody(request);
		long startTime = -1;
		String CMD = "";
		try {
			JSONObject bodyJson = new JSONObject(bodyToString);
			// getString runs before getLong, so if cmd is missing, startTime also stays -1; a
			// failed parse leaves CMD empty.
			CMD = bodyJson.getString("cmd");
			startTime = bodyJson.getLong("dana_time");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		int code = -1;
		String responseBody = getResponseBody(response);
		try {
			// getResponseBody returns an empty string, on which the JSONObject constructor throws,
			// so code keeps -1 at this point.
			JSONObject responseJSON = new JSONObject(responseBody);
			code = responseJSON.getInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Log.d("platformUrl", "code : " + code + "; cmd : " + CMD + "; startTime : " + startTime + "; url host : " + request.url().host() + "; response.code() : " + response.code());
		if(!PlatformInterfaceFilter.filter(CMD)) {
			return;
		}
		Log.d("platformUrl", "filter");
		// This is the elapsed time since the client-side start stamp: dana_time 1000 and a current
		// time of 1250 give 250 ms. If dana_time could not be read, startTime is -1 and the value
		// becomes the current time plus 1.
		long currentTimeMillis = System.currentTimeMillis() - startTime;
		String message = "";
		int errorCode = -1;
		// When response.isSuccessful() is true, the platform code from the body is reported. Otherwise a
		// fixed 500 is reported whatever the body holds.
		if(response.isSuccessful()) {
			message = "cmd : " + CMD + ", platformCode : " + code + ", httpCode : " + response.code();
			errorCode = code;
		}else {
			errorCode = 500;
			message = "cmd : " + CMD + ", httpCode : " + response.code() ;
		}
		AnalysisCenter.reportInterfaceTime(request.url().host(), errorCode, message, currentTimeMillis);
	}
	
	public static void reportExceptionResult (Request request, Response response) {
		String bodyToString = getRequestBody(request);
		long startTime = -1;
		String CMD = "";
		try {
			JSONObject bodyJson = new JSONObject(bodyToString);
			CMD = bodyJson.getString("cmd");
			startTime = bodyJson.getLong("dana_time");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		if(!PlatformInterfaceFilter.filter(CMD)) {
			return;
		}
		long currentTimeMillis = System.currentTimeMillis() - startTime;
		// A null response is reported with httpCode 404 in the message, while the error code
		// passed on is 500 in every case.
		String message = "cmd : " + CMD + ", httpCode : " + (response!=null?response.code():404) ;
		AnalysisCenter.reportInterfaceTime(request.url().host(), 500, message, currentTimeMillis);
	}
	
	private static boolean bodyEncoded(Headers headers) {
		String contentEncoding = headers.get("Content-Encoding");
		return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
	}
	
	public static String getRequestBody(final Request request) {
		
		final Request copy = request;
		final Buffer buffer = new Buffer();
		try {
			// writeTo serializes the body into the buffer and readUtf8 drains it as text; on an
			// IOException, whatever had been written so far is returned.
			copy.body().writeTo(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		String body = buffer.readUtf8();
		return body;
	}
	
	// Only queries the body length; the body content itself is not read.
	public static String getResponseBody(final Response response) {
		response.body().contentLength();
		return "";
	}
	
}
