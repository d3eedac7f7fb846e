/*
 * Serializable bean for a track plug's state reply, keyed by ieee and ep, with the switch state as
 * text and an int cache flag.
 */
package owon.sdk.entity;

/**
 * Reply 1131: track plug state (cache 129 = not valid).
 */
public class z_TrackPlugStateBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String ieee;
    private int ep;
    private String switchgear;
    /**
     * Check this before using switchgear: when it is 129, the switch text is not to be used.
     */
    private int cache;

    public String getIeee() {
        return ieee;
    }

    public void setIeee(String ieee) {
        this.ieee = ieee;
    }

    public int getEp() {
        return ep;
    }

    public void setEp(int ep) {
        this.ep = ep;
    }

    public String getSwitchgear() {
        return switchgear;
    }

    public void setSwitchgear(String switchgear) {
        this.switchgear = switchgear;
    }

    public int getCache() {
        return cache;
    }

    public void setCache(int cache) {
        this.cache = cache;
    }
}
