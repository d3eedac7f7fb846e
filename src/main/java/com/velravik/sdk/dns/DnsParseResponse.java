/*
 * Holds the DNS reply fields. code and msg have getters only, while hosts also has a setter.
 * DnsParseResult treats a reply as usable only when code is 0 and the host list is non-empty, and
 * it skips any entry whose host or ip is null.
 */
package com.velravik.sdk.dns;

import java.util.List;

/**
 * Reply of the platform's DNS server: one entry per host name.
 */
public class DnsParseResponse {
    private int code;
    private String msg;
    private List<HostIp> hosts;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<HostIp> getHosts() {
        return hosts;
    }

    public void setHosts(List<HostIp> hosts) {
        this.hosts = hosts;
    }

    /**
     * Host and address pair, set only by the constructor. When DnsParseResult builds its HashMap,
     * a later entry for the same host overwrites an earlier one.
     */
    public static class HostIp {
        private String host;
        private String ip;

        public HostIp(String host, String ip) {
            this.host = host;
            this.ip = ip;
        }

        public String getHost() {
            return host;
        }

        public String getIp() {
            return ip;
        }
    }
}
