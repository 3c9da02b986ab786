/*
 * Holds one shopping report entry, pairing a refill date with its total as a long; both values are
 * set by the constructor and can be replaced through the setters.
 */
package school.dranolix.jabjaiapp.report.shoppingreport.model;

import java.util.Date;

public class ShoppingReportModel {
    private Date dateRefill;
    private long totalRefill;

    /**
     * Stores the given values unchanged, with no null or range check on either.
     */
    public ShoppingReportModel(Date dateRefill, long totalRefill) {
        this.dateRefill = dateRefill;
        this.totalRefill = totalRefill;
    }

    public Date getDateRefill() {
        return dateRefill;
    }

    public void setDateRefill(Date dateRefill) {
        this.dateRefill = dateRefill;
    }

    public long getTotalRefill() {
        return totalRefill;
    }

    public void setTotalRefill(long totalRefill) {
        this.totalRefill = totalRefill;
    }
}
