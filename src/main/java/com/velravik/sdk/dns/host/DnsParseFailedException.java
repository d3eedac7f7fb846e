package com.velravik.sdk.dns.host;

/**
 * No DNS server answered.
 */
public class DnsParseFailedException extends RuntimeException {
    public DnsParseFailedException(String message) {
        super(message);
    }
}
