/*
 * Stores one schedule entry as two strings, a column name and a start time, and does no parsing or
 * format check on either.
 */
package owon.sdk.entity;

/**
 * One PCT503 schedule entry.
 */
public class PCT503ScheduleBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String columnname;
    private String startTime;

    public String getColumnname() {
        return columnname;
    }

    public void setColumnname(String columnname) {
        this.columnname = columnname;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
