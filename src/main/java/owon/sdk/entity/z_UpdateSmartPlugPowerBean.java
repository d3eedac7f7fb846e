/*
 * Carries one plug power report by ieee and ep. The plain getters return the raw values. The
 * getters that take a Context pass them through scale, which reads a multiplier and a divisor from
 * the store and applies them only when both parse as positive numbers.
 */
package owon.sdk.entity;

import android.content.Context;

import owon.sdk.util.PreferenceStore;

/**
 * Reply 1123 / 1133 / report 50008: a plug's instantaneous power and summed energy. The raw values
 * are scaled by the metering multiplier and divisor kept in "owon_info" when both are set.
 */
public class z_UpdateSmartPlugPowerBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String ieee;
    private int ep;
    private double power;
    private double sumPower;
    /**
     * scale takes its divisor from the store, not from this field.
     */
    private double divisor;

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

    public double getDivisor() {
        return divisor;
    }

    public void setDivisor(double divisor) {
        this.divisor = divisor;
    }

    /**
     * Returns the scaled power. With a null context it returns the raw value.
     */
    public double getPower(Context context) {
        return scale(context, power);
    }

    public double getSumPower(Context context) {
        return scale(context, sumPower);
    }

    /**
     * Computes value times multiplier divided by divisor. For example, raw 2500 with a stored
     * multiplier of 1 and divisor of 1000 gives 2.5. If either stored number is missing,
     * unparsable, 0 or negative, the raw value comes back unchanged.
     */
    private static double scale(Context context, double value) {
        // With no context, the store cannot be opened, so the raw value is returned.
        if (context == null) {
            return value;
        }
        PreferenceStore store = new PreferenceStore(context, "owon_info");
        double multiplier = parse(store.getMutiplier());
        double divisor = parse(store.getDivisor());
        // Both values must be positive. This guards against dividing by 0 and keeps a missing
        // multiplier from turning every reading into 0.
        if (multiplier > 0 && divisor > 0) {
            return value * multiplier / divisor;
        }
        return value;
    }

    /**
     * Returns 0 for a null, empty or non-numeric string, because Double.parseDouble throws on
     * those and the catch maps the throw to 0; scale then treats 0 as "not set".
     */
    private static double parse(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }
}
