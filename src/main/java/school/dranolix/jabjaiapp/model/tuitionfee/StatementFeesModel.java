/*
 * Carries one fee invoice line: id, code, name, price, due and issue dates, a status number, and
 * year and term strings, all held in public fields that also have getters and setters. The price
 * lands in one of two fields depending on which constructor is used, so a reader must call the
 * matching getter: getTotalprice for the int form, getTotalPrice for the double form.
 */
package school.dranolix.jabjaiapp.model.tuitionfee;

public class StatementFeesModel {
    public int invoices_Id;
    public String invoices_Code;
    public String invoices_name;
    /**
     * Filled only by the double constructor or setTotalPrice; it stays 0.0 after the int
     * constructor.
     */
    public double totalPrice;
    public String dueDate;
    public String issuedDate;
    public int t_status;
    public String yesr;
    public String trem;
    /**
     * Filled only by the int constructor or setTotalprice; it stays 0 after the double
     * constructor.
     */
    public int totalprice;

    /**
     * The overload is chosen by the static type of the price argument. An int such as 1500
     * resolves here, so totalprice becomes 1500 and totalPrice stays 0.0.
     */
    public StatementFeesModel(int invoices_Id, String invoices_Code, String invoices_name, int totalprice, String dueDate, String issuedDate, int t_status, String yesr, String trem) {
        this.invoices_Id = invoices_Id;
        this.invoices_Code = invoices_Code;
        this.invoices_name = invoices_name;
        this.totalprice = totalprice;
        this.dueDate = dueDate;
        this.issuedDate = issuedDate;
        this.t_status = t_status;
        this.yesr = yesr;
        this.trem = trem;
    }
    /**
     * A double such as 1500.50 resolves here instead, setting totalPrice and leaving the int field
     * at 0. A long argument also resolves here, because long widens to double but not to int.
     */
    public StatementFeesModel(int invoices_Id, String invoices_Code, String invoices_name, double totalprice, String dueDate, String issuedDate, int t_status, String yesr, String trem) {
        this.invoices_Id = invoices_Id;
        this.invoices_Code = invoices_Code;
        this.invoices_name = invoices_name;
        this.totalPrice = totalprice;
        this.dueDate = dueDate;
        this.issuedDate = issuedDate;
        this.t_status = t_status;
        this.yesr = yesr;
        this.trem = trem;
    }

    public int getInvoices_Id() {
        return invoices_Id;
    }

    public void setInvoices_Id(int invoices_Id) {
        this.invoices_Id = invoices_Id;
    }

    public String getInvoices_Code() {
        return invoices_Code;
    }

    public void setInvoices_Code(String invoices_Code) {
        this.invoices_Code = invoices_Code;
    }

    public String getInvoices_name() {
        return invoices_name;
    }

    public void setInvoices_name(String invoices_name) {
        this.invoices_name = invoices_name;
    }

    public int getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(int totalprice) {
        this.totalprice = totalprice;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getIssuedDate() {
        return issuedDate;
    }

    public void setIssuedDate(String issuedDate) {
        this.issuedDate = issuedDate;
    }

    public int getT_status() {
        return t_status;
    }

    public void setT_status(int t_status) {
        this.t_status = t_status;
    }

    public String getYesr() {
        return yesr;
    }

    public void setYesr(String yesr) {
        this.yesr = yesr;
    }

    public String getTrem() {
        return trem;
    }

    public void setTrem(String trem) {
        this.trem = trem;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }
}
