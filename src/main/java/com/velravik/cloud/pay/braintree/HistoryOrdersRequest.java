/*
 * Serializable holder of the fields sent to the order-history page, each read and written through
 * a plain getter and setter. The accessor names keep the underscores of the fields, and device_id
 * stays null unless a caller sets it.
 */
package com.velravik.cloud.pay.braintree;

import java.io.Serializable;

/**
 * What the order-history page is asked for: the account and, optionally, one device.
 */
public class HistoryOrdersRequest implements Serializable {
    private String account;
    private String token;
    private String client_id;
    private String device_id;
    private String lang;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

}
