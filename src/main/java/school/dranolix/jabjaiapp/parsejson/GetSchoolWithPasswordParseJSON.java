/*
 * Reads only the first element of a JSON array into a single map with the keys Type, ID and Value,
 * and ignores any further elements. getParseData returns that map, which is empty until parseJSON
 * runs.
 */
package school.dranolix.jabjaiapp.parsejson;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSchoolWithPasswordParseJSON {
    private JSONArray jsonArray;
    private HashMap<String, String> dataMap;

    public static final String KEY_ID = "ID";
    public static final String KEY_Value = "Value";
    public static final String KEY_Type = "Type";

    public GetSchoolWithPasswordParseJSON(JSONArray arr){
        jsonArray = arr;
        dataMap = new HashMap<>();
    }

    public HashMap<String, String> getParseData(){
        return dataMap;
    }

    public void parseJSON() {
        try{
            // An empty array leaves the map empty rather than throwing.
            if(jsonArray.length()>0){
                JSONObject jsonObject = (JSONObject)jsonArray.get(0);

                // The keys are stored one at a time, so if Type is present but ID is missing, Type
                // is already in the map when the JSONException is caught.
                dataMap.put(KEY_Type, jsonObject.getString(KEY_Type));
                dataMap.put(KEY_ID, jsonObject.getString(KEY_ID));
                dataMap.put(KEY_Value, jsonObject.getString(KEY_Value));
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
