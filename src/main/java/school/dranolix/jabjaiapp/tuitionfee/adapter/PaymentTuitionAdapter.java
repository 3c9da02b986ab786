/*
 * Renders a student's tuition statements as coloured cards, one per StatementFeesModel, and opens
 * TuitionFeeActivity for a tapped invoice. The constructor picks every label once: Thai for TH and
 * English for any other language. onBindViewHolder builds the year and term line and the amount
 * due. It then shows the issued and due dates and a paid, overdue or pending state taken from the
 * status flag and today's date. The number formats live in PaymentTuitionViewHolder, which reports
 * taps and long presses back through the ItemClickListener set on each bind.
 */
package school.dranolix.jabjaiapp.tuitionfee.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.model.tuitionfee.StatementFeesModel;
import school.dranolix.jabjaiapp.tuitionfee.ItemClickListener;
import school.dranolix.jabjaiapp.tuitionfee.TuitionFeeActivity;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class PaymentTuitionAdapter extends RecyclerView.Adapter<PaymentTuitionViewHolder> {
    /**
     * Labels are fixed at construction, so a language change takes effect only in a new adapter.
     */
    private String paid, overdueText, notpaid, dueText, tuitionText, nameText, studentIDText, yearText, semesterText, classText, roomText, listText, balanceText, bahtText, patialyPaidText, summaryText;
    /**
     * The empty list is replaced by the constructor argument, which is kept by reference.
     */
    private List<StatementFeesModel> statementFees = new ArrayList<>();
    private Context context;

    public PaymentTuitionAdapter(List<StatementFeesModel> statementFees, Context context) {
        this.statementFees = statementFees;
        this.context = context;
        // Any language other than TH falls to the English branch, so every label is always
        // assigned.
        if (UserData.getUserLanguage(context) == UserData.Language.TH) {
            paid = "ชำระแล้ว";
            notpaid = "ค้างชำระ";
            tuitionText = context.getString(R.string.Tuition_fee_text);
            nameText = context.getString(R.string.name_tuition);
            studentIDText = context.getString(R.string.student_id_tuition);
            yearText = context.getString(R.string.year_tuition);
            semesterText = "ภาคเรียนที่";
            classText = context.getString(R.string.class_tuition);
            roomText = context.getString(R.string.room_tuition);
            listText = context.getString(R.string.list_tuition);
            balanceText = "จำนวนที่ต้องชำระ";
            bahtText = context.getString(R.string.profile_currency);
            dueText = context.getString(R.string.due_tuition);
            overdueText = "ค้างชำระ";
            patialyPaidText = context.getString(R.string.partialy_tuition);
            summaryText = context.getString(R.string.summary_tuition);
        } else {
            paid = "Paid";
            notpaid = "Overdue";
            tuitionText = context.getString(R.string.Tuition_fee_text_eng);
            nameText = context.getString(R.string.name_tuition_eng);
            studentIDText = context.getString(R.string.student_id_tuition_eng);
            yearText = "Academic Year";
            semesterText = context.getString(R.string.semester_eng);
            classText = context.getString(R.string.class_tuition_eng);
            roomText = context.getString(R.string.room_tuition_eng);
            listText = context.getString(R.string.list_tuition_eng);
            balanceText = "Amount of payment";
            bahtText = context.getString(R.string.profile_currency_eng);
            dueText = context.getString(R.string.due_tuition_eng);
            overdueText = "Overdue since";
            patialyPaidText = context.getString(R.string.partialy_tuition_eng);
            summaryText = context.getString(R.string.summary_tuition_eng);
        }
    }

    @NonNull
    @Override
    public PaymentTuitionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_payment_tuition_fee, parent, false);

        return new PaymentTuitionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PaymentTuitionViewHolder holder, final int position) {
        holder.tv_payment_lssued_date.setTypeface(holder.tv_payment_lssued_date.getTypeface(), Typeface.BOLD);
        holder.tv_title_payment.setText(tuitionText);
        // getYesr holds the year as text. Integer.parseInt throws NumberFormatException if the
        // text is not a plain integer, even for Thai users, who see it unchanged.
        String year = statementFees.get(position).getYesr();
        int convYear = Integer.parseInt(year);
        // For example, 2566 − 543 = 2023.
        if (UserData.getUserLanguage(context) != UserData.Language.TH) {
            // Buddhist era to Gregorian year
            convYear = convYear - 543;
            year = String.valueOf(convYear);
        }
        holder.tv_school_year.setText(yearText + " " + year + " " + semesterText + " " + statementFees.get(position).getTrem());
        double remainder = statementFees.get(position).getTotalPrice();
        // A whole amount goes through fullDecimalFormat (1500 → 1,500.00). Zero is written
        // literally, because that pattern has no required integer digit and would print .00.
        // Amounts between 0 and 1 use 0.## to keep the leading zero (0.5 → 0.5). Anything else
        // uses #,###,###.##, which drops trailing zeros (1234.5 → 1,234.5).
        boolean checkNum = Utils.isInteger(remainder);
        if (checkNum) {
            if (remainder != 0) {
                holder.tv_TotalPayout.setText(balanceText + " " + holder.fullDecimalFormat.format(statementFees.get(position).getTotalPrice()) + " " + bahtText);
            } else {
                holder.tv_TotalPayout.setText(balanceText + " " + "0.00" + " " + bahtText);
            }
        } else if (remainder > 0 && remainder < 1) {
            holder.tv_TotalPayout.setText(balanceText + " " + holder.zeroDecimalFormat.format(statementFees.get(position).getTotalPrice()) + " " + bahtText);
        } else {
            holder.tv_TotalPayout.setText(balanceText + " " + holder.halfDecimalFormat.format(statementFees.get(position).getTotalPrice()) + " " + bahtText);
        }
        // Appending to an empty string turns a null date into the text "null". That text fails to
        // parse and lands in the catch block.
        String issuedDateStr = "";
        issuedDateStr += statementFees.get(position).getIssuedDate();

        String dueDateStr = "";
        dueDateStr += statementFees.get(position).getDueDate();
        // resultDateDue and resultDueDate end up holding the same formatted due date, used by the
        // pending and overdue branches. They start empty so that a parse failure shows empty
        // dates.
        String resultDateIssued, resultDateDue = "", resultDueDate = "";

        //create date format
        SimpleDateFormat formDate = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat resultDate = new SimpleDateFormat("dd/MM/yyyy");

        Date issDate;
        //format date
        String latePayment = "false";
        try {
            // If the issued date fails to parse, the due date is not parsed either, and the catch
            // handles both.
            resultDateIssued = resultDate.format(formDate.parse(issuedDateStr));
            issDate = formDate.parse(dueDateStr);
            resultDate.format(issDate);
            resultDateDue = resultDate.format(issDate);
            resultDueDate = "";
            resultDueDate = resultDate.format(issDate);
            // Now is read on each bind, so a row that is rebound after the next midnight can
            // switch from pending to overdue.
            Date currentDate = new Date();
            holder.tv_payment_lssued_date.setText("" + resultDateIssued);

            // The due date parses to midnight at its start, so an unpaid row counts as late from
            // the start of the day after the due day.
            Calendar dueEnd = Calendar.getInstance();
            dueEnd.setTime(issDate);
            dueEnd.add(Calendar.DATE, 1);
            // !before means at or after, so a due day D stays pending until 23:59 of D and becomes
            // overdue at 00:00 of D+1, in the device's time zone.
            if (!currentDate.before(dueEnd.getTime())) {
                latePayment = "true";
            }
        } catch (ParseException e) {
            e.printStackTrace();
            holder.tv_payment_lssued_date.setText("");
            // Any value other than "true" sends an unpaid row to the pending branch, here with an
            // empty due date.
            latePayment = " ";
        }

        // Status 1 overrides the date check: a paid row is green and hides the due line however
        // late it is. Each branch sets both visibilities, because a recycled holder keeps the
        // previous row's state.
        if (statementFees.get(position).getT_status() == 1) {
            holder.view_payment.setBackgroundResource(R.color.green);
            holder.tv_payment_due_date.setVisibility(View.GONE);
            holder.tv_status.setVisibility(View.VISIBLE);
            holder.tv_status.setTextColor(ContextCompat.getColor(context, R.color.green));
            holder.tv_status.setText("(" + paid + ")");
        } else if (latePayment.equals("true")) {
            holder.view_payment.setBackgroundResource(R.color.red);
            holder.tv_payment_due_date.setVisibility(View.VISIBLE);
            holder.tv_status.setVisibility(View.VISIBLE);
            holder.tv_status.setTextColor(ContextCompat.getColor(context, R.color.red));
            holder.tv_status.setText("(" + notpaid + ")");
            holder.tv_payment_due_date.setText("(" + overdueText + " " + resultDueDate + ")");
        } else {
            // A pending row is orange and shows only the due date.
            holder.view_payment.setBackgroundResource(R.color.orange);
            holder.tv_status.setVisibility(View.GONE);
            holder.tv_payment_due_date.setVisibility(View.VISIBLE);
            holder.tv_payment_due_date.setText("(" + dueText + " " + resultDateDue + ")");
        }

        // A fresh listener replaces the holder's previous one on every bind. It reads the position
        // the holder reports at click time rather than the bound position. Tap and long press both
        // open TuitionFeeActivity with the invoice id and the getTotalprice value as extras.
        holder.setItemClickKistener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                if (isLongClick) {
                    Intent intent = new Intent(view.getContext(), TuitionFeeActivity.class);
                    intent.putExtra("invoices_Id", statementFees.get(position).getInvoices_Id());
                    intent.putExtra("totalprice", statementFees.get(position).getTotalprice());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(view.getContext(), TuitionFeeActivity.class);
                    intent.putExtra("invoices_Id", statementFees.get(position).getInvoices_Id());
                    intent.putExtra("totalprice", statementFees.get(position).getTotalprice());
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Rounds half up via BigDecimal.valueOf, which works from the double's shortest decimal
     * string, so round(2.675, 2) gives 2.68. Negative places throw IllegalArgumentException.
     */
    private double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = BigDecimal.valueOf(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    @Override
    public int getItemCount() {
        // The row count tracks the shared list directly.
        return statementFees.size();
    }
}
