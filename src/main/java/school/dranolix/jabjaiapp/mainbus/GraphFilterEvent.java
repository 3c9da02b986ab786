package school.dranolix.jabjaiapp.mainbus;

import java.util.Date;

/**
 * The period and status the attendance graph shows.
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
