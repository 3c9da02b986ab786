/*
 * Reads a JSON array of level entries into a list of maps with two string keys each, one map per
 * element in array order. parseJSON fills the list and getParseData returns it as-is, so read only
 * after parsing; each further call appends the same entries again.
 */
package school.dranolix.jabjaiapp.parsejson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFacultyParseJSON {
    private JSONArray jsonArray;
    private ArrayList<HashMap<String, String>> dataMap;

    public static final String KEY_nTLevel = "nTLevel";
    public static final String KEY_LevelName = "LevelName";

    public GetFacultyParseJSON(JSONArray arr){
        jsonArray = arr;
        dataMap = new ArrayList<>();
    }

    public ArrayList<HashMap<String, String>> getParseData(){
        return dataMap;
    }

    public void parseJSON() {
        try{
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = (JSONObject)jsonArray.get(i);

                // Each value is stored under the same key it was read from; a missing key throws
                // JSONException, which ends the loop and keeps earlier maps.
                String nTLevel = jsonObject.getString(KEY_LevelName);
                String LevelName = jsonObject.getString(KEY_nTLevel);

                HashMap<String, String> map = new HashMap<>();
                map.put(KEY_LevelName, nTLevel);
                map.put(KEY_nTLevel, LevelName);

                dataMap.add(map);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
