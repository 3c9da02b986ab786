/*
 * Describes a district with public fields, filled either by id and name alone or by the full set
 * including code, postcode and the geo and province ids.
 */
package school.dranolix.jabjaiapp.model;

public class DistrictDataModel {
    public int district_id;
    public String district_name;
    public String district_code;
    public String postcode;
    public int geo_id;
    public int province_id;

    /**
     * With this short form, district_code and postcode stay null and geo_id and province_id stay
     * 0.
     */
    public DistrictDataModel(int district_id, String district_name) {
        this.district_id = district_id;
        this.district_name = district_name;
    }

    /**
     * The code comes before the name in this signature.
     */
    public DistrictDataModel(int district_id, String district_code, String district_name, String postcode, int geo_id, int province_id) {
        this.district_id = district_id;
        this.district_code = district_code;
        this.district_name = district_name;
        this.postcode = postcode;
        this.geo_id = geo_id;
        this.province_id = province_id;
    }
}
