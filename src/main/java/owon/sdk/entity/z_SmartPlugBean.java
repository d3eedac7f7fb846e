/*
 * Serializable bean storing a plug's state by ieee and ep: the switch state as text, plus
 * instantaneous power and summed energy as doubles.
 */
package owon.sdk.entity;

/**
 * Stored state of a smart plug (type 9).
 */
public class z_SmartPlugBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String ieee;
    private int ep;
    private String switchgear;
    /**
     * Stored as given; scaling by a multiplier and divisor happens only in
     * z_UpdateSmartPlugPowerBean's context-taking getters.
     */
    private double power;
    private double sumPower;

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

    public double getPower() {
        return power;
    }

    public void setPower(double power) {
        this.power = power;
    }

    public double getSumPower() {
        return sumPower;
    }

    public void setSumPower(double sumPower) {
        this.sumPower = sumPower;
    }
}
