/*
 * Parses a JSON array of year-and-term records into a list of string maps, one per element in
 * array order. Each map has six keys: term name and id, year number and id, and start and end
 * dates. parseJSON fills the list that getParseData returns, so read only after parsing; each
 * further call appends the records again.
 */
package school.dranolix.jabjaiapp.parsejson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YearAndTermParseJSON {
    private JSONArray jsonArray;
    private ArrayList<HashMap<String, String>> dataMap;

    public static final String KEY_TermName = "TermName";
    public static final String KEY_Termid = "Termid";
    public static final String KEY_YearNumber = "YearNumber";
    public static final String KEY_Yearid = "Yearid";
    public static final String KEY_dEnd = "dEnd";
    public static final String KEY_dStart = "dStart";

    public YearAndTermParseJSON(JSONArray arr){
        jsonArray = arr;
        dataMap = new ArrayList<>();
    }

    public ArrayList<HashMap<String, String>> getParseData(){
        return dataMap;
    }

    public void parseJSON() {
        try{
            // An empty array leaves the list empty. A missing key in any element throws
            // JSONException, which ends the loop there and keeps earlier maps.
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = (JSONObject)jsonArray.get(i);

                String TermName = jsonObject.getString(KEY_TermName);
                String Termid = jsonObject.getString(KEY_Termid);
                String YearNumber = jsonObject.getString(KEY_YearNumber);
                String Yearid = jsonObject.getString(KEY_Yearid);
                // dEnd and dStart are kept as raw strings, so callers must parse and compare the
                // dates themselves.
                String dEnd = jsonObject.getString(KEY_dEnd);
                String dStart = jsonObject.getString(KEY_dStart);

                HashMap<String, String> map = new HashMap<>();
                map.put(KEY_TermName, TermName);
                map.put(KEY_Termid, Termid);
                map.put(KEY_YearNumber, YearNumber);
                map.put(KEY_Yearid, Yearid);
                map.put(KEY_dEnd, dEnd);
                map.put(KEY_dStart, dStart);

                dataMap.add(map);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
