package com.velravik.sdk.dns;

import java.util.HashMap;
import java.util.Map;

/**
 * The host-to-address map of a DNS reply; null when the reply was an error or held no host.
 */
public class DnsParseResult {
    private Map<String, String> dnsResult;

    public DnsParseResult(DnsParseResponse response) {
        if (response != null && response.getCode() == 0 && response.getHosts() != null && !response.getHosts().isEmpty()) {
            dnsResult = new HashMap<>();
            for (DnsParseResponse.HostIp hostIp : response.getHosts()) {
                if (hostIp.getHost() != null && hostIp.getIp() != null) {
                    dnsResult.put(hostIp.getHost(), hostIp.getIp());
                }
            }
        }
    }

    public Map<String, String> getDnsResult() {
        return dnsResult;
    }
}
