/*
 * Names the "DataPrefs" preferences file and the keys of the five address and phone strings that
 * PreferenceData stores.
 */
package school.dranolix.jabjaiapp.utils;

public class ConstansData {
    public static final String MyPREFERENCES = "DataPrefs" ;
    public static final String HOUSE_NUMBER = "HOUSE_NUMBER";
    public static final String PROVINCE = "PROVINCE";
    public static final String DISTRICT = "DISTRICT";
    public static final String SUB_DISTRICT = "SUB_DISTRICT";
    public static final String PHONE_NUMBER = "PHONE_NUMBER";
}
