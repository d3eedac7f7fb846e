/*
 * Holds one device's record as plain public fields, each with a getter and setter that only read
 * or assign it, so code may use either the field or its accessor. The class extends BaseBean and
 * is Serializable with a fixed serialVersionUID, which must stay unchanged for earlier serialized
 * copies to load. The scalar fields have the same names and element types as one index of
 * DeviceList's per-device lists, and the channel fields match one inner entry of its nested
 * channel lists.
 */
package com.app.owon.wholeallyVideo.c;

import java.io.Serializable;

import owon.sdk.entity.BaseBean;

public class DeviceInfo extends BaseBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public long device_no;
    public String device_serial;
    public String device_type_name;
    public String nick_name;
    /**
     * longitude and latitude are whole longs, so no fractional part can be stored in them.
     */
    public long longitude;
    public long latitude;
    public int type;
    public int device_status;
    /**
     * The three device_channel_ fields each hold one value, so a DeviceInfo describes a single
     * channel of a device rather than all of its channels.
     */
    public int device_channel_no;
    public String device_channel_name;
    public int device_channel_state;
    /**
     * list_no has no counterpart among DeviceList's fields.
     */
    public int list_no;

    public long getDevice_no() {
        return device_no;
    }

    public void setDevice_no(long device_no) {
        this.device_no = device_no;
    }

    public String getDevice_serial() {
        return device_serial;
    }

    public void setDevice_serial(String device_serial) {
        this.device_serial = device_serial;
    }

    public String getDevice_type_name() {
        return device_type_name;
    }

    public void setDevice_type_name(String device_type_name) {
        this.device_type_name = device_type_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public long getLongitude() {
        return longitude;
    }

    public void setLongitude(long longitude) {
        this.longitude = longitude;
    }

    public long getLatitude() {
        return latitude;
    }

    public void setLatitude(long latitude) {
        this.latitude = latitude;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDevice_status() {
        return device_status;
    }

    public void setDevice_status(int device_status) {
        this.device_status = device_status;
    }

    public int getDevice_channel_no() {
        return device_channel_no;
    }

    public void setDevice_channel_no(int device_channel_no) {
        this.device_channel_no = device_channel_no;
    }

    public String getDevice_channel_name() {
        return device_channel_name;
    }

    public void setDevice_channel_name(String device_channel_name) {
        this.device_channel_name = device_channel_name;
    }

    public int getDevice_channel_state() {
        return device_channel_state;
    }

    public void setDevice_channel_state(int device_channel_state) {
        this.device_channel_state = device_channel_state;
    }

    public int getList_no() {
        return list_no;
    }

    public void setList_no(int list_no) {
        this.list_no = list_no;
    }


}
