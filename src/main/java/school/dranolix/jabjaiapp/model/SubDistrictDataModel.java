/*
 * Describes a sub-district with public fields, including the ids of its district, province and
 * geo. It is filled either in full or from id and name alone.
 */
package school.dranolix.jabjaiapp.model;

public class SubDistrictDataModel {
    public int subDistrict_id;
    public String subDistrict_name;
    public String subDistrict_code;
    public int district_id;
    public int province_id;
    public int geo_id;

    /**
     * The short form leaves subDistrict_code null and the three parent ids at 0.
     */
    public SubDistrictDataModel(int subDistrict_id, String subDistrict_name) {
        this.subDistrict_id = subDistrict_id;
        this.subDistrict_name = subDistrict_name;
    }

    /**
     * Order is id, code, name, then the district, province and geo ids, all ints, so misordering
     * the last three still compiles.
     */
    public SubDistrictDataModel(int subDistrict_id, String subDistrict_code, String subDistrict_name, int district_id, int province_id, int geo_id) {
        this.subDistrict_id = subDistrict_id;
        this.subDistrict_code = subDistrict_code;
        this.subDistrict_name = subDistrict_name;
        this.district_id = district_id;
        this.province_id = province_id;
        this.geo_id = geo_id;
    }
}
