package com.velravik.sdk.dns.host;

import com.velravik.sdk.dns.DnsParseResult;

/**
 * Ends the DNS chain with its result (the chain reports its outcome through onError).
 */
public class DnsParseSuccessException extends RuntimeException {
    private final DnsParseResult result;

    public DnsParseSuccessException(String message, DnsParseResult result) {
        super(message);
        this.result = result;
    }

    public DnsParseResult getResult() {
        return result;
    }
}
