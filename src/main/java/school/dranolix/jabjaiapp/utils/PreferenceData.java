/*
 * Static helpers that save, read and clear five address and phone strings in the "DataPrefs"
 * SharedPreferences file, keyed by the ConstansData constants. Each getter returns "" when its key
 * is unset. Each writer uses commit(), which writes to disk synchronously on the calling thread
 * and ignores the returned success flag.
 */
package school.dranolix.jabjaiapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PreferenceData {

    /**
     * The values are set to "" rather than removed, so the getters return "" either way.
     */
    public static  void clearSaveAddress(Context cxt) {
        SharedPreferences dataPrefs = cxt.getSharedPreferences(
                ConstansData.MyPREFERENCES, cxt.MODE_PRIVATE);
        Editor edtor = dataPrefs.edit();
        edtor.putString(ConstansData.HOUSE_NUMBER, "");
        edtor.putString(ConstansData.PROVINCE, "");
        edtor.putString(ConstansData.DISTRICT, "");
        edtor.putString(ConstansData.SUB_DISTRICT, "");
        edtor.putString(ConstansData.PHONE_NUMBER, "");
        edtor.commit();
    }

    /**
     * Per the SharedPreferences API, a null argument removes that key instead of storing it, and
     * its getter then falls back to "".
     */
    public static void setDetailLeave(Context cxt, String HOUSE_NUMBER,String PROVINCE,String DISTRICT,String SUB_DISTRICT,String PHONE_NUMBER) {
        SharedPreferences dataPrefs = cxt.getSharedPreferences(
                ConstansData.MyPREFERENCES, cxt.MODE_PRIVATE);
        Editor edtor = dataPrefs.edit();
        edtor.putString(ConstansData.HOUSE_NUMBER, HOUSE_NUMBER);
        edtor.putString(ConstansData.PROVINCE, PROVINCE);
        edtor.putString(ConstansData.DISTRICT, DISTRICT);
        edtor.putString(ConstansData.SUB_DISTRICT, SUB_DISTRICT);
        edtor.putString(ConstansData.PHONE_NUMBER, PHONE_NUMBER);
        edtor.commit();
    }

    /**
     * Reads the HOUSE_NUMBER key, which setDetailLeave fills from its HOUSE_NUMBER argument.
     */
    public static String getAddressLeave(Context cxt) {
        SharedPreferences dataPrefs = cxt.getSharedPreferences(
                ConstansData.MyPREFERENCES, cxt.MODE_PRIVATE);
        return dataPrefs.getString(ConstansData.HOUSE_NUMBER, "");
    }

    public static String getProvinceLeave(Context cxt) {
        SharedPreferences dataPrefs = cxt.getSharedPreferences(
                ConstansData.MyPREFERENCES, cxt.MODE_PRIVATE);
        return dataPrefs.getString(ConstansData.PROVINCE, "");
    }
    public static String getDistrictLeave(Context cxt) {
        SharedPreferences dataPrefs = cxt.getSharedPreferences(
                ConstansData.MyPREFERENCES, cxt.MODE_PRIVATE);
        return dataPrefs.getString(ConstansData.DISTRICT, "");
    }
    public static String getSubDistrictLeave(Context cxt) {
        SharedPreferences dataPrefs = cxt.getSharedPreferences(
                ConstansData.MyPREFERENCES, cxt.MODE_PRIVATE);
        return dataPrefs.getString(ConstansData.SUB_DISTRICT, "");
    }

    public static String getPhoneLeave(Context cxt) {
        SharedPreferences dataPrefs = cxt.getSharedPreferences(
                ConstansData.MyPREFERENCES, cxt.MODE_PRIVATE);
        return dataPrefs.getString(ConstansData.PHONE_NUMBER, "");
    }

    /**
     * Removes every key in "DataPrefs" only. The "MyPrefs" file named in Constants is not touched.
     */
    public static void clearAllData(Context context){
        SharedPreferences dataPrefs = context.getSharedPreferences(ConstansData.MyPREFERENCES, context.MODE_PRIVATE);
        Editor edtor = dataPrefs.edit();
        edtor.clear();
        edtor.commit();
    }
}
