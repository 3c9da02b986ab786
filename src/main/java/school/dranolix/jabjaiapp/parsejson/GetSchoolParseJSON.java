/*
 * Converts a JSON array of SchoolID/SchoolName objects into a list of two-key string maps, one per
 * element in array order. parseJSON fills the list and getParseData returns that same list, so
 * call parseJSON first; each further call appends the schools again.
 */
package school.dranolix.jabjaiapp.parsejson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSchoolParseJSON {
    private JSONArray jsonArray;
    private ArrayList<HashMap<String, String>> dataMap;

    public static final String KEY_SchoolID = "SchoolID";
    public static final String KEY_SchoolName = "SchoolName";

    public GetSchoolParseJSON(JSONArray arr){
        jsonArray = arr;
        dataMap = new ArrayList<>();
    }

    public ArrayList<HashMap<String, String>> getParseData(){
        return dataMap;
    }

    public void parseJSON() {
        try{
            for(int i=0;i<jsonArray.length();i++){
                // A non-object element throws ClassCastException. A missing key throws
                // JSONException, which stops the loop and keeps the schools already added.
                JSONObject jsonObject = (JSONObject)jsonArray.get(i);

                String SchoolID = jsonObject.getString(KEY_SchoolID);
                String SchoolName = jsonObject.getString(KEY_SchoolName);

                HashMap<String, String> map = new HashMap<>();
                map.put(KEY_SchoolID, SchoolID);
                map.put(KEY_SchoolName, SchoolName);

                dataMap.add(map);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
