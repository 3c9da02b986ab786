/*
 * Holds one tuition invoice, filled by a single 15-argument constructor and read through getters
 * only. There are no setters, so each field keeps its constructor value. The product and
 * invoicesPayments lists are stored as the caller passed them. Dates, year, term and student id
 * are kept as text, as given, without parsing.
 */
package school.dranolix.jabjaiapp.model.tuitionfee;

import java.util.List;

/**
 * One tuition invoice in detail: its dates and status (1 = paid), the student and school it
 * belongs to, the charged items and the payments made against it.
 */
public class PaymentFeeModel {
    private int invoices_Id;
    /**
     * Kept as the caller's text, so comparing or sorting dates needs parsing first.
     */
    private String dueDate;
    private String issuedDate;
    /**
     * Compared by callers against the invoice status codes, where 1 means paid.
     */
    private int t_status;
    private String yesr;
    private String trem;
    private String student_id;
    /**
     * The caller's list is stored, so changes to it show through getProduct, and a null list is
     * returned as null.
     */
    private List<Product> product;
    private String student_name;
    private String school_name;
    private String school_nameEN;
    private String class_name;
    private String level_name;
    private String school_pic;
    /**
     * Same list handling as product: the caller's list is kept and returned as is.
     */
    private List<paymentDateModel> invoicesPayments;

    /**
     * Parameter order must match the field order shown. Many parameters are Strings, so a swapped
     * pair compiles and mislabels fields.
     */
    public PaymentFeeModel(int invoices_Id, String dueDate, String issuedDate, int t_status, String yesr, String trem,
                           String student_id, List<Product> product, String student_name, String school_name,
                           String school_nameEN, String class_name, String level_name, String school_pic,
                           List<paymentDateModel> invoicesPayments) {
        this.invoices_Id = invoices_Id;
        this.dueDate = dueDate;
        this.issuedDate = issuedDate;
        this.t_status = t_status;
        this.yesr = yesr;
        this.trem = trem;
        this.student_id = student_id;
        this.product = product;
        this.student_name = student_name;
        this.school_name = school_name;
        this.school_nameEN = school_nameEN;
        this.class_name = class_name;
        this.level_name = level_name;
        this.school_pic = school_pic;
        this.invoicesPayments = invoicesPayments;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getIssuedDate() {
        return issuedDate;
    }

    public int getT_status() {
        return t_status;
    }

    public String getYesr() {
        return yesr;
    }

    public String getTrem() {
        return trem;
    }

    public String getStudent_id() {
        return student_id;
    }

    public List<Product> getProduct() {
        return product;
    }

    public String getStudent_name() {
        return student_name;
    }

    public String getSchool_name() {
        return school_name;
    }

    public String getSchool_nameEN() {
        return school_nameEN;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getLevel_name() {
        return level_name;
    }

    public String getSchool_pic() {
        return school_pic;
    }

    public List<paymentDateModel> getInvoicesPayments() {
        return invoicesPayments;
    }
}
