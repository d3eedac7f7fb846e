/*
 * Names one special day by month and day ints plus a label, and has no year field.
 */
package owon.sdk.entity;

/**
 * One special day of a tariff.
 */
public class TouSpecialDayBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    /**
     * Neither number is range-checked, so values such as month 13 or day 40 are stored as given.
     */
    private int month;
    private int day;
    private String name;

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
