package school.dranolix.jabjaiapp.mainbus;

import java.util.Date;

/**
 * Filter for the attendance statistics graph: the date range to show and the status to count
 * (-1 = every status).
 */
public class GraphFilterEvent {
    public Date startDate;
    public Date endDate;
    public int status;

    public GraphFilterEvent(Date startDate, Date endDate, int status) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.status = status;
    }
}
