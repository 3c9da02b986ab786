package school.dranolix.jabjaiapp.report.refillreport.model;

import java.util.Date;

/**
 * One top-up date (or time) of the school and the money topped up then.
 */
public class RefillReportModel {
    private Date dateRefill;
    private long totalRefill;

    public RefillReportModel(Date dateRefill, long totalRefill) {
        this.dateRefill = dateRefill;
        this.totalRefill = totalRefill;
    }

    public Date getDateRefill() {
        return dateRefill;
    }

    public long getTotalRefill() {
        return totalRefill;
    }
}
