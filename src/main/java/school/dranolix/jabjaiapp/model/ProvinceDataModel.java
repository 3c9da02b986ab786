/*
 * Describes a province with public fields, set either from id and name or from id, code, name and
 * geo_id.
 */
package school.dranolix.jabjaiapp.model;

public class ProvinceDataModel {
    public int province_id;
    public String province_name;
    public String province_code;
    public int geo_id;

    /**
     * This short form leaves province_code null and geo_id at 0.
     */
    public ProvinceDataModel(int province_id, String province_name) {
        this.province_id = province_id;
        this.province_name = province_name;
    }

    public ProvinceDataModel(int province_id, String province_code, String province_name, int geo_id) {
        this.province_id = province_id;
        this.province_code = province_code;
        this.province_name = province_name;
        this.geo_id = geo_id;
    }
}
