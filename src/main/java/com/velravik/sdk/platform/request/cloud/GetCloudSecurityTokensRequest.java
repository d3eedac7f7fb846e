/*
 * Request body for the get_cloud_security_tokens command. The constructor hands the command name
 * and seqId to BaseRequest and keeps a nested Request that holds the query itself.
 * CloudService.getCloudSecurityTokens builds one per call around a Request that the caller fills
 * through its setters.
 */
package com.velravik.sdk.platform.request.cloud;

import com.velravik.sdk.platform.request.BaseRequest;

import java.util.List;

/**
 * Asks for signed URLs of cloud-record objects: either the object holding cur_time (num objects
 * from there), or the named items under prefix.
 */
public class GetCloudSecurityTokensRequest extends BaseRequest {
    /**
     * Query of this call, held as the same object that was passed in, so changes made later
     * through its setters still show.
     */
    private Request request;

    public GetCloudSecurityTokensRequest(int seqId, Request request) {
        super("get_cloud_security_tokens", seqId);
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }

    /**
     * Plain holder whose fields keep the underscore spelling of the body keys that PlatformRequest
     * uses elsewhere, such as device_id. Numbers the caller does not set stay 0, and references
     * stay null.
     */
    public static class Request {
        private String device_id;
        private int chan_no;
        private long cur_time;
        private int num;
        private String prefix;
        private List<String> items;

        public String getDevice_id() {
            return device_id;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public int getChan_no() {
            return chan_no;
        }

        public void setChan_no(int chan_no) {
            this.chan_no = chan_no;
        }

        public long getCur_time() {
            return cur_time;
        }

        public void setCur_time(long cur_time) {
            this.cur_time = cur_time;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getPrefix() {
            return prefix;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public List<String> getItems() {
            return items;
        }

        public void setItems(List<String> items) {
            this.items = items;
        }
    }
}
