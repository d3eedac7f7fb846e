/*
 * Describes one timed slice of a tariff day: start and end minutes plus colour, price name, price,
 * id and index. The four-argument constructor sets only the times, colour and name, leaving id,
 * index and price at 0 for later setters.
 */
package owon.sdk.entity;

/**
 * One period of a tariff day profile: start and end in minutes of the day (0..1440), its colour,
 * price name and price.
 */
public class TouTimePeriodBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private int id;
    /**
     * In minutes of the day, so 06:30 is 6*60+30 = 390 and a period running to midnight ends at
     * 1440. Nothing checks that start is below end.
     */
    private int startTime;
    private int endTime;
    private int color;
    private int index;
    private String name;
    private double price;

    public TouTimePeriodBean() {
    }

    public TouTimePeriodBean(int startTime, int endTime, int color, String name) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.color = color;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
