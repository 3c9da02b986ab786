package school.dranolix.jabjaiapp.mainbus;

import java.util.Date;

/**
 * Posted by Come2SchoolMainFragment when the filter dialog is confirmed; the calendar and agenda
 * pages copy its values and reload. -1 means "all" for year, term and status; a null date means no
 * bound was chosen.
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
