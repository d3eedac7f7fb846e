/*
 * Holds the network mode as a bare int, which is 0 until setMode is called.
 */
package owon.sdk.entity;

/**
 * Reply 1190: network mode.
 */
public class NetworkQueryStatusAndEditBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private int mode;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
