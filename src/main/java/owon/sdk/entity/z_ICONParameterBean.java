/*
 * Serializable bean naming the icons a device shows, keyed by its ieee and ep. It holds one icon
 * name for each state: closed, open and disconnected.
 */
package owon.sdk.entity;

/**
 * A device's chosen icon names.
 */
public class z_ICONParameterBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String ieee;
    private int ep;
    private String iconNameClose;
    private String iconNameopen;
    private String iconNameDisconnection;

    /**
     * The accessors are spelled getIEEE and getEP, unlike getIeee and getEp in the other beans, so
     * code looking for the other spelling will not find them.
     */
    public String getIEEE() {
        return ieee;
    }

    public void setIEEE(String ieee) {
        this.ieee = ieee;
    }

    public int getEP() {
        return ep;
    }

    public void setEP(int ep) {
        this.ep = ep;
    }

    public String getIconNameClose() {
        return iconNameClose;
    }

    public void setIconNameClose(String iconNameClose) {
        this.iconNameClose = iconNameClose;
    }

    /**
     * Callers must use the lower-case o in getIconNameopen, which matches the field name.
     */
    public String getIconNameopen() {
        return iconNameopen;
    }

    public void setIconNameopen(String iconNameopen) {
        this.iconNameopen = iconNameopen;
    }

    public String getIconNameDisconnection() {
        return iconNameDisconnection;
    }

    public void setIconNameDisconnection(String iconNameDisconnection) {
        this.iconNameDisconnection = iconNameDisconnection;
    }
}
