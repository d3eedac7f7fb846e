package com.velravik.sdk.dns;

/**
 * Body of a DNS query to the platform's DNS server: asks for the addresses of all platform hosts.
 */
public class DnsParseRequest {
    private String cmd = "dns_query";
    private int type;
    private long dana_time = System.currentTimeMillis();

    public DnsParseRequest(int type) {
        this.type = type;
    }

    public String getCmd() {
        return cmd;
    }

    public int getType() {
        return type;
    }

    public long getDana_time() {
        return dana_time;
    }
}
