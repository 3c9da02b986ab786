/*
 * Builds a TableLayout at runtime from one header row plus one row per value map. The keys list
 * picks and orders the columns. Each created row and cell gets a new view id from a shared
 * counter. Each data row's id is mapped to the value map it shows, so a shared click listener can
 * get the row's data back through getTableMap.
 */
package school.dranolix.jabjaiapp.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.ArrayList;
import java.util.HashMap;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.custom.DranolixTextView;

public class DynamicTable {

    private Context mContext;

    private Typeface typeface;
    private int fontSize = 28;

    /**
     * Static, so all instances share it. Each constructor resets it to a random start between
     * 100000 and 1099998, and every row and cell then takes the next number.
     */
    private static int initialID = 100000; //initial id for new rows
    /**
     * Maps a data row's view id to its value map. Entries pile up across createTable calls and are
     * never removed.
     */
    private HashMap<Integer,HashMap<String,String>> mTableMap = new HashMap<>();

    public DynamicTable(Context context){

        initialID = (int)(Math.random() * 999999 ) + 100000;

        mContext = context;
        // Only the header cells set this typeface (bold). Data cells keep DranolixTextView's own
        // font.
        typeface = Typeface.createFromAsset(context.getAssets(),"fonts/THSarabunNew.ttf");
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void createTable(TableLayout tableLayout, ArrayList<String> header, ArrayList<HashMap<String, String>> values, ArrayList<String> keys){
        createTable(tableLayout,header,values,keys, null);
    }

    /**
     * The header list and the keys list are used separately, so their lengths need not match.
     */
    public void createTable(TableLayout tableLayout, ArrayList<String> header, ArrayList<HashMap<String, String>> values, ArrayList<String> keys, View.OnClickListener clickListener){

        TableRow tableRow = new TableRow(mContext);
        tableRow.setId(initialID++);
        tableRow.setBackgroundColor(mContext.getResources().getColor(R.color.table_header));
        tableRow.setPadding(5, 20, 5, 20);
        tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

        for(String text : header){
            DranolixTextView tv = new DranolixTextView(mContext);
            tv.setId(initialID++);
            tv.setText(text);
            tv.setTextColor(mContext.getResources().getColor(R.color.table_header_txt));
            tv.setTypeface(typeface, Typeface.BOLD);
            tv.setTextSize(fontSize);
            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            tv.setPadding(5, 10, 5, 10);
            tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1f));
            tableRow.addView(tv);
        }

        tableLayout.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

        for(int i=0;i<values.size();i++){
            HashMap<String, String> value = values.get(i);


            tableRow = new TableRow(mContext);
            tableRow.setId(initialID++);
            tableRow.setPadding(5, 15, 5, 15);
            tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            tableRow.setBackgroundColor(mContext.getResources().getColor(R.color.table_row));

            for(int j=0;j<keys.size();j++){
                // A key missing from the row map gives null text in that cell.
                String text = value.get(keys.get(j));

                DranolixTextView tv = new DranolixTextView(mContext);
                tv.setId(initialID++);
                tv.setText(text);
                tv.setTextSize(fontSize);
                tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                tv.setPadding(5, 5, 5, 5);
                tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1f));
                tableRow.addView(tv);
            }

            // All data rows share one listener, and the header row never gets one. A listener can
            // call getId() on the clicked view to look up getTableMap.
            if(clickListener != null){
                tableRow.setOnClickListener(clickListener);
            }

            tableLayout.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

            mTableMap.put(tableRow.getId(), value);
        }
    }

    /**
     * Returns the live map, not a copy, so changes made through it affect this table's lookups.
     */
    public HashMap<Integer,HashMap<String,String>> getTableMap(){
        return mTableMap;
    }

}
