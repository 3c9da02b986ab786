/*
 * Converts a JSON array of ID/Value objects into a list of string maps with those two keys, one
 * per element in array order. The list starts empty and is filled only by parseJSON. getParseData
 * returns it unchanged, so repeated parseJSON calls append duplicates.
 */
package school.dranolix.jabjaiapp.parsejson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSchoolClassroomParseJSON {
    private JSONArray jsonArray;
    private ArrayList<HashMap<String, String>> dataMap;

    public static final String KEY_ID = "ID";
    public static final String KEY_Value = "Value";

    public GetSchoolClassroomParseJSON(JSONArray arr){
        jsonArray = arr;
        dataMap = new ArrayList<>();
    }

    public ArrayList<HashMap<String, String>> getParseData(){
        return dataMap;
    }

    public void parseJSON() {
        try{
            for(int i=0;i<jsonArray.length();i++){
                // A non-object element throws ClassCastException; a missing ID or Value throws
                // JSONException, which ends parsing and keeps earlier maps.
                JSONObject jsonObject = (JSONObject)jsonArray.get(i);

                String ID = jsonObject.getString(KEY_ID);
                String Value = jsonObject.getString(KEY_Value);

                HashMap<String, String> map = new HashMap<>();
                map.put(KEY_ID, ID);
                map.put(KEY_Value, Value);
                dataMap.add(map);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
