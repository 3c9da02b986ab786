/*
 * Turns a JSON array of scan records into a list of string maps keyed by the class constants, one
 * map per element in array order. The constructor only stores the array. parseJSON fills the list,
 * and getParseData returns that same list, so it is empty until parseJSON runs and a second call
 * appends every record again.
 */
package school.dranolix.jabjaiapp.parsejson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// JSON PARAM => dScan, StatusOut, TimeOut, StatusIN, TimeIn
public class Come2SchoolParseJSON {
    private JSONArray jsonArray;
    private ArrayList<HashMap<String, String>> dataMap;

    public static final String KEY_dScan = "dScan";
    public static final String KEY_StatusOut = "StatusOut";
    public static final String KEY_TimeOut = "TimeOut";
    public static final String KEY_StatusIN = "StatusIN";
    public static final String KEY_TimeIN = "TimeIn";

    public Come2SchoolParseJSON(JSONArray arr){
        jsonArray = arr;
        dataMap = new ArrayList<>();
    }

    public ArrayList<HashMap<String, String>> getParseData(){
        return dataMap;
    }

    public void parseJSON() {
        try{
            for(int i=0;i<jsonArray.length();i++){
                // An element that is not a JSON object throws ClassCastException, which the catch
                // below does not handle.
                JSONObject jsonObject = (JSONObject)jsonArray.get(i);

                String nSID = jsonObject.getString(KEY_StatusIN).trim();
                // Status in becomes "3" when it is empty, "-" or the text "null" after trimming;
                // for example " - " trims to "-" and is stored as "3".
                if(nSID==null||nSID.equals("")||nSID.equals("null")||nSID.equals("-")) nSID = "3";
                String nEID = jsonObject.getString(KEY_StatusOut).trim();
                // Status out falls back to "99" under the same rule.
                if(nEID==null||nEID.equals("")||nEID.equals("null")||nEID.equals("-")) nEID = "99";

                // dScan and both times are stored untrimmed and without defaults; a missing key
                // throws JSONException, which ends the loop and keeps maps already added.
                String dScan = jsonObject.getString(KEY_dScan);
                String TimeIn = jsonObject.getString(KEY_TimeIN);
                String TimeOut = jsonObject.getString(KEY_TimeOut);

                HashMap<String, String> map = new HashMap<>();
                map.put(KEY_dScan, dScan);
                map.put(KEY_StatusIN, nSID);
                map.put(KEY_TimeIN, TimeIn);
                map.put(KEY_StatusOut, nEID);
                map.put(KEY_TimeOut, TimeOut);
                dataMap.add(map);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
