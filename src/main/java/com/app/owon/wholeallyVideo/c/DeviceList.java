/*
 * Carries one page of a device listing in column form: each per-device attribute is its own list,
 * and the device at position i is read by taking element i of every list. The paging values size,
 * page_size and page sit beside these lists as single ints. Accessors only read or assign the
 * fields and hand out the same list objects, so changes made through a getter's result show up in
 * the bean. Nothing in the class ties the lists' lengths together or rules out null lists, so a
 * reader that indexes them should check each one.
 */
package com.app.owon.wholeallyVideo.c;

import java.io.Serializable;
import java.util.List;

import owon.sdk.entity.BaseBean;

public class DeviceList extends BaseBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * These three ints describe the whole page, not any single device.
     */
    public int size;
    public int page_size;
    public int page;
    /**
     * Boxed Long and Integer lists may hold null elements, which throw NullPointerException when
     * unboxed into DeviceInfo's primitive long and int fields.
     */
    public List<Long> device_no;
    public List<String> device_serial;

    public List<String> device_type_name;
    public List<String> nick_name;
    public List<Long> longitude;
    public List<Long> latitude;
    public List<Integer> type;
    public List<Integer> device_status;


    /**
     * The channel lists are one level deeper: the outer index picks a device and the inner index a
     * channel, e.g. device_channel_name.get(2).get(0) is the first channel name of the third
     * device and pairs with device_channel_no.get(2).get(0) and
     * device_channel_state.get(2).get(0).
     */
    public List<List<Integer>> device_channel_no;
    public List<List<String>> device_channel_name;
    public List<List<Integer>> device_channel_state;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<Long> getDevice_no() {
        return device_no;
    }

    public void setDevice_no(List<Long> device_no) {
        this.device_no = device_no;
    }

    public List<String> getDevice_serial() {
        return device_serial;
    }

    public void setDevice_serial(List<String> device_serial) {
        this.device_serial = device_serial;
    }

    public List<String> getDevice_type_name() {
        return device_type_name;
    }

    public void setDevice_type_name(List<String> device_type_name) {
        this.device_type_name = device_type_name;
    }

    public List<String> getNick_name() {
        return nick_name;
    }

    public void setNick_name(List<String> nick_name) {
        this.nick_name = nick_name;
    }

    public List<Long> getLongitude() {
        return longitude;
    }

    public void setLongitude(List<Long> longitude) {
        this.longitude = longitude;
    }

    public List<Long> getLatitude() {
        return latitude;
    }

    public void setLatitude(List<Long> latitude) {
        this.latitude = latitude;
    }

    public List<Integer> getType() {
        return type;
    }

    public void setType(List<Integer> type) {
        this.type = type;
    }

    public List<Integer> getDevice_status() {
        return device_status;
    }

    public void setDevice_status(List<Integer> device_status) {
        this.device_status = device_status;
    }

    /**
     * Returns the live nested list, so editing it edits this bean.
     */
    public List<List<Integer>> getDevice_channel_no() {
        return device_channel_no;
    }

    public void setDevice_channel_no(List<List<Integer>> device_channel_no) {
        this.device_channel_no = device_channel_no;
    }

    public List<List<String>> getDevice_channel_name() {
        return device_channel_name;
    }

    public void setDevice_channel_name(List<List<String>> device_channel_name) {
        this.device_channel_name = device_channel_name;
    }

    public List<List<Integer>> getDevice_channel_state() {
        return device_channel_state;
    }

    public void setDevice_channel_state(List<List<Integer>> device_channel_state) {
        this.device_channel_state = device_channel_state;
    }


}
