/*
 * Copies eighteen user profile fields from each element of a JSON array into a string map keyed by
 * the class constants, and adds the maps to a list in array order. The constructor only stores the
 * array. parseJSON builds the list, and getParseData returns that same list, which is empty before
 * parsing and grows on each further parseJSON call. All values are kept as strings, with no
 * trimming or defaults.
 */
package school.dranolix.jabjaiapp.parsejson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCredentialParseJSON {
    private JSONArray jsonArray;
    private ArrayList<HashMap<String, String>> dataMap;

    public static final String KEY_baseSalary = "baseSalary";
    public static final String KEY_cSex = "cSex";
    public static final String KEY_cType = "cType";
    public static final String KEY_dBirth = "dBirth";
    public static final String KEY_nMax = "nMax";
    public static final String KEY_nMoney = "nMoney";
    public static final String KEY_sEmail = "sEmail";
    public static final String KEY_sIdentification = "sIdentification";
    public static final String KEY_sLastname = "sLastname";
    public static final String KEY_sName = "sName";
    public static final String KEY_sPassword = "sPassword";
    public static final String KEY_sPhone = "sPhone";
    public static final String KEY_image = "image";
    /**
     * Some JSON names differ from their constant names; for example KEY_imageVersion is
     * "picversion". The same strings are used both to read and as map keys, so callers should look
     * values up through the constants.
     */
    public static final String KEY_imageVersion = "picversion";
    public static final String KEY_school = "school_image";
    public static final String KEY_schoolVersion = "school_image_version";
    public static final String KEY_logosch = "school_logo";
    public static final String KEY_logoschVersion = "school_logo_version";

    public UserCredentialParseJSON(JSONArray arr){
        jsonArray = arr;
        dataMap = new ArrayList<>();
    }

    public ArrayList<HashMap<String, String>> getParseData(){
        return dataMap;
    }

    public void parseJSON() {
        try{
            // All eighteen fields are read before the map is built, so a single missing key throws
            // JSONException before that element's map exists. The catch then ends parsing, and
            // only maps from earlier elements remain.
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = (JSONObject)jsonArray.get(i);

                String baseSalary = jsonObject.getString(KEY_baseSalary);
                String cSex = jsonObject.getString(KEY_cSex);
                String cType = jsonObject.getString(KEY_cType);
                // dBirth and the money fields pass through as raw text, so any date or number
                // format is left for callers to parse.
                String dBirth = jsonObject.getString(KEY_dBirth);
                String nMax = jsonObject.getString(KEY_nMax);
                String nMoney = jsonObject.getString(KEY_nMoney);
                String sEmail = jsonObject.getString(KEY_sEmail);
                String sIdentification = jsonObject.getString(KEY_sIdentification);
                String sLastname = jsonObject.getString(KEY_sLastname);
                String sName = jsonObject.getString(KEY_sName);
                String sPassword = jsonObject.getString(KEY_sPassword);
                String sPhone = jsonObject.getString(KEY_sPhone);
                String image = jsonObject.getString(KEY_image);
                String picversion = jsonObject.getString(KEY_imageVersion);
                String school = jsonObject.getString(KEY_school);
                String schoolversion = jsonObject.getString(KEY_schoolVersion);
                String logo = jsonObject.getString(KEY_logosch);
                String logoversion = jsonObject.getString(KEY_logoschVersion);

                // A new map for each element keeps the records separate; reusing one map would
                // make every list entry the same object.
                HashMap<String, String> map = new HashMap<>();
                map.put(KEY_baseSalary, baseSalary);
                map.put(KEY_cSex, cSex);
                map.put(KEY_cType, cType);
                map.put(KEY_dBirth, dBirth);
                map.put(KEY_nMax, nMax);
                map.put(KEY_nMoney, nMoney);
                map.put(KEY_sEmail, sEmail);
                map.put(KEY_sIdentification, sIdentification);
                map.put(KEY_sLastname, sLastname);
                map.put(KEY_sName, sName);
                map.put(KEY_sPassword, sPassword);
                map.put(KEY_sPhone, sPhone);
                map.put(KEY_image, image);
                map.put(KEY_imageVersion, picversion);
                map.put(KEY_school, school);
                map.put(KEY_schoolVersion, schoolversion);
                map.put(KEY_logosch, logo);
                map.put(KEY_logoschVersion, logoversion);

                dataMap.add(map);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
