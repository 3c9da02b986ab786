package school.dranolix.jabjaiapp.mainbus;

import java.util.Date;

/**
 * The filter of the come-to-school report: year, term, status and the period.
 */
public class Come2SchoolReportFilterEvent {

    public int year;
    public int term;
    public int status;
    public Date startDate;
    public Date endDate;

    public Come2SchoolReportFilterEvent(int year, int term, int status, Date startDate, Date endDate) {
        this.year = year;
        this.term = term;
        this.status = status;
        this.startDate = startDate;
        this.endDate = endDate;
    }
}
