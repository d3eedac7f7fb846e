/*
 * Describes one tariff price: an id, a colour int, the selection index, a label, a numeric price
 * and a unit text, all filled through plain setters.
 */
package owon.sdk.entity;

/**
 * One tariff price (index: 0/1/2 selection state).
 */
public class TouPriceBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private int id;
    private int color;
    /**
     * The setter stores any int without a range check.
     */
    private int index;
    private String lable;
    /**
     * A double, so arithmetic on prices can pick up binary rounding; for example, 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    private double price;
    private String unit;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
