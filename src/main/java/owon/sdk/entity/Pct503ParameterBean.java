/*
 * Keeps only a thermostat's ieee and ep on top of the inherited result and description; it holds
 * no temperature or mode fields.
 */
package owon.sdk.entity;

/**
 * PCT503 thermostat report and stored state.
 */
public class Pct503ParameterBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String ieee;
    private int ep;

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
}
