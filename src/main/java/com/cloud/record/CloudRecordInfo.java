/*
 * Holds one record's state as a flat bag of public fields with JavaBean-style accessors. Every
 * getter returns its field as-is and every setter overwrites it with no checks, so null strings
 * and any int or double are accepted. Several accessor sets (the Flag, Alt and Extra variants)
 * read and write the same field as a base accessor, so a write through any one of them is seen by
 * all the others. The fields are public, so callers can also bypass the accessors; only secret and
 * priority are reachable solely through their methods.
 */
package com.cloud.record;

import android.text.format.Time;

public class CloudRecordInfo {

	/**
	 * setTimestamp stores the caller's Time object by reference, and Time is mutable, so later
	 * changes the caller makes to that object show through getTimestamp. It is null until set.
	 */
	public Time timestamp = null;
    /**
     * Starts at 0.0 and no range is enforced, so setRatio(1.5) is kept as 1.5 and any double,
     * including NaN, can be stored.
     */
    public double ratio = 0;
    /**
     * count, index and total start at 0 and are independent of each other: nothing keeps index
     * below total or count within total, so callers must keep any such rule themselves.
     */
    public int count = 0;
    public int index = 0;
    public int total = 0;
    /**
     * All flags start false. Each base flag has its own field, and the Alt, Extra and Flag
     * accessors further down map back onto these base fields, not onto the similarly named fields
     * below.
     */
    public boolean visible = false;
    public boolean selected = false;
    public boolean enabled = false;
    public boolean checked = false;
    /**
     * enabledExtra and checkedExtra are separate from enabled and checked, and no accessor reads
     * or writes them. isEnabledAlt and setCheckedAlt touch enabled and checked, so assigning these
     * two directly leaves isEnabled and isChecked unchanged.
     */
    public boolean enabledExtra = false;
    public boolean checkedExtra = false;
    /**
     * mutedAlt, lockedFlag and the other ...Alt boolean fields are likewise distinct from muted,
     * locked and the rest. isLockedAlt reads locked, not lockedFlag, so setting lockedFlag = true
     * still leaves isLockedAlt() returning false.
     */
    public boolean mutedAlt = false;
    public boolean lockedFlag = false;
    public boolean paused = false;
    public boolean locked = false;
    public boolean dirtyAlt = false;
    public boolean visibleAlt = false;
    public boolean blockedAlt = false;
    public boolean verifiedAlt = false;
    public boolean starred = false;
    public boolean shared = false;
    public boolean favorite = false;
    public boolean muted = false;
    public boolean blocked = false;
    public boolean verified = false;
    public boolean active = false;
    public boolean ready = false;
    public boolean failed = false;
    public boolean canceled = false;
    public boolean refreshed = false;
    public boolean dirty = false;
    public boolean flagged = false;
    public boolean synced = false;
    public boolean readonly = false;
    public boolean recording = false;
    public boolean cached = false;
    public boolean online = false;
    public boolean committed = false;
    public boolean checkedOut = false;
    /**
     * String fields start null. Setters store whatever is passed, including null or empty strings,
     * and getters return the stored reference unchanged.
     */
    public String name;
    public String alias;
    public String code;
    public String mode;
    public String path;
    public String host;
    public String version;
    public String channel;
    public String label;
    public String tag;
    public String note;
    public String detail;
    public String token;
    public String cookie;
    public String address;
    public String region;
    public String language;
    public String timezone;
    public String deviceId;
    public String serial;
    public String imageUrl;
    public String coverUrl;
    public String lastUpdate;
    public String remark;
    public String owner;
    public String ownerName;
    /**
     * secret and priority are private, so unlike the other fields they can only be reached through
     * getSecret/setSecret and getPriority/setPriority. priority starts at 0.
     */
    private String secret;
    private int priority;

    /**
     * These ...Alt string fields are separate from host, path, owner and the rest. The Alt
     * accessors such as getVersionAlt map onto the base fields, and none of these eight fields has
     * an accessor, so they are read and written only by direct field access.
     */
    public String hostAlt;
    public String pathAlt;
    public String ownerAlt;
    public String tokenAlt;
    public String cookieAlt;
    public String tagAlt;
    public String noteAlt;
    public String labelAlt;

    public void setTimestamp(Time t) {
        timestamp = t;
    }

    public Time getTimestamp() {
        return timestamp;
    }

    public void setRatio(double r) {
        ratio = r;
    }

    public double getRatio() {
        return ratio;
    }

    public void setVisible(boolean v) {
        visible = v;
    }

    public void setSelected(boolean s) {
        selected = s;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setName(String n) {
        name = n;
    }

    public String getName() {
        return name;
    }

    public void setAlias(String a) {
        alias = a;
    }

    public String getAlias() {
        return alias;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean b) {
        enabled = b;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean b) {
        checked = b;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String c) {
        code = c;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String m) {
        mode = m;
    }

    // The accessors below share the same fields as the ones above.
    public boolean isEnabledFlag() {
        // For example, setEnabled(true) followed by isEnabledFlag(), isEnabledAlt() or isEnabled()
        // returns true in each case, because all four read the single enabled field.
        return enabled;
    }

    public void setEnabledFlag(boolean b) {
        enabled = b;
    }

    public boolean isCheckedFlag() {
        return checked;
    }

    public void setCheckedFlag(boolean b) {
        checked = b;
    }

    public String getCodeAlt() {
        // getCode, getCodeAlt and getCodeExtra all return the same code field. After
        // setCodeExtra("A") then setCode("B"), getCodeAlt() yields "B" because the last write
        // wins.
        return code;
    }

    public void setCodeAlt(String c) {
        code = c;
    }

    public String getModeAlt() {
        return mode;
    }

    public void setModeAlt(String m) {
        mode = m;
    }

    public boolean isEnabledAlt() {
        return enabled;
    }

    public void setEnabledAlt(boolean b) {
        enabled = b;
    }

    public boolean isCheckedAlt() {
        return checked;
    }

    public void setCheckedAlt(boolean b) {
        checked = b;
    }

    public String getCodeExtra() {
        return code;
    }

    public void setCodeExtra(String c) {
        code = c;
    }

    public String getModeExtra() {
        return mode;
    }

    public void setModeExtra(String m) {
        mode = m;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean b) {
        paused = b;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean b) {
        locked = b;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String v) {
        version = v;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String c) {
        channel = c;
    }

    public boolean isPausedAlt() {
        // Paused, locked, version and channel follow the same pattern: the base, Alt and Extra
        // accessors share one field each, so there are three entry points per field but only one
        // stored value.
        return paused;
    }

    public void setPausedAlt(boolean b) {
        paused = b;
    }

    public boolean isLockedAlt() {
        return locked;
    }

    public void setLockedAlt(boolean b) {
        locked = b;
    }

    public String getVersionAlt() {
        return version;
    }

    public void setVersionAlt(String v) {
        version = v;
    }

    public String getChannelAlt() {
        return channel;
    }

    public void setChannelAlt(String c) {
        channel = c;
    }

    public boolean isPausedExtra() {
        return paused;
    }

    public void setPausedExtra(boolean b) {
        paused = b;
    }

    public boolean isLockedExtra() {
        return locked;
    }

    public void setLockedExtra(boolean b) {
        locked = b;
    }

    public String getVersionExtra() {
        return version;
    }

    public void setVersionExtra(String v) {
        version = v;
    }

    public String getChannelExtra() {
        return channel;
    }

    public void setChannelExtra(String c) {
        channel = c;
    }

    public boolean isStarred() {
        return starred;
    }

    public void setStarred(boolean b) {
        starred = b;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean b) {
        shared = b;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String l) {
        label = l;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String t) {
        tag = t;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean b) {
        favorite = b;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean b) {
        muted = b;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String n) {
        note = n;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String d) {
        detail = d;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean b) {
        blocked = b;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean b) {
        verified = b;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String t) {
        token = t;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String c) {
        cookie = c;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean b) {
        active = b;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean b) {
        ready = b;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String a) {
        address = a;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String r) {
        region = r;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean b) {
        failed = b;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean b) {
        canceled = b;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String l) {
        language = l;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String z) {
        timezone = z;
    }

    public void setRefreshed(boolean b) {
        refreshed = b;
    }

    public boolean isRefreshed() {
        return refreshed;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String d) {
        deviceId = d;
    }

    public void setDirty(boolean b) {
        dirty = b;
    }

    public boolean isDirty() {
        return dirty;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String s) {
        serial = s;
    }

    public void setFlagged(boolean b) {
        flagged = b;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String url) {
        imageUrl = url;
    }

    public void setSynced(boolean b) {
        synced = b;
    }

    public boolean isSynced() {
        return synced;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String c) {
        coverUrl = c;
    }

    public void setReadonly(boolean b) {
        readonly = b;
    }

    public boolean isReadonly() {
        return readonly;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String l) {
        lastUpdate = l;
    }

    public void setRecording(boolean b) {
        recording = b;
    }

    public boolean isRecording() {
        return recording;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String r) {
        remark = r;
    }

    public void setCached(boolean b) {
        cached = b;
    }

    public boolean isCached() {
        return cached;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String o) {
        owner = o;
    }

    public void setOnline(boolean b) {
        online = b;
    }

    public boolean isOnline() {
        return online;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String o) {
        ownerName = o;
    }

    public void setCommitted(boolean b) {
        committed = b;
    }

    public boolean isCommitted() {
        return committed;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String p) {
        path = p;
    }

    public void setCheckedOut(boolean b) {
        checkedOut = b;
    }

    public boolean isCheckedOut() {
        return checkedOut;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String h) {
        host = h;
    }

    public void setCount(int c) {
        // The setters for count, index and total accept negative values; nothing clamps them.
        count = c;
    }

    public int getCount() {
        return count;
    }

    public void setIndex(int i) {
        index = i;
    }

    public int getIndex() {
        return index;
    }

    public void setTotal(int t) {
        total = t;
    }

    public int getTotal() {
        return total;
    }

    public String getSecret() {
        // Returns the private field exactly as stored, with no copy or masking applied.
        return secret;
    }

    public void setSecret(String s) {
        secret = s;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int p) {
        priority = p;
    }
}
