/*
 * Converts a JSON array of nTLevel/LevelName objects into a list of two-key string maps, one per
 * element in array order. parseJSON must run before getParseData returns anything, and that same
 * list grows with each further call.
 */
package school.dranolix.jabjaiapp.parsejson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSchoolDegreeParseJSON {
    private JSONArray jsonArray;
    private ArrayList<HashMap<String, String>> dataMap;

    public static final String KEY_nTLevel = "nTLevel";
    public static final String KEY_LevelName = "LevelName";

    public GetSchoolDegreeParseJSON(JSONArray arr){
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
                // JSONException, caught below, which stops the loop with earlier maps kept.
                JSONObject jsonObject = (JSONObject)jsonArray.get(i);

                String nTLevel = jsonObject.getString(KEY_nTLevel);
                String LevelName = jsonObject.getString(KEY_LevelName);

                HashMap<String, String> map = new HashMap<>();
                map.put(KEY_nTLevel, nTLevel);
                map.put(KEY_LevelName, LevelName);

                dataMap.add(map);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
