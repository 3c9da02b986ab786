/*
 * Holds the values of one leave request as a mutable bean with a no-argument constructor and one
 * getter and setter per field. Nothing here checks values or links fields, so callers must keep
 * each display string and its separate int id (reason, province, district, sub-district) in step
 * themselves. Until they are set, the int fields read 0, saveAddress reads false, and every object
 * field, including both attachment lists, reads null.
 */
package school.dranolix.jabjaiapp.leave.model;

import android.net.Uri;

import java.util.ArrayList;

public class LeaveDataModel {
    private String description;
    /**
     * Display text only; leaveBecause_id below holds the matching id, and setting one never
     * updates the other.
     */
    private String leaveBecause;
    private int leaveBecause_id;
    /**
     * Both dates are stored as plain strings without parsing, so their format and whether the end
     * comes after the start depend only on the caller.
     */
    private String leaveDate;
    private String leaveToDate;
    private String address;
    private String province;
    private int province_id;
    private String district;
    private int district_id;
    private String subDistrict;
    private int subDistrict_id;
    private String postalCode;
    private boolean saveAddress;
    /**
     * Attachments sit in two independent lists, one of Uri and one of String. The setters keep the
     * caller's list object and the getters return that same object, so changes made on either side
     * show up in this model.
     */
    private ArrayList<Uri> filePaths1;
    private ArrayList<String> filePaths2;
    private String person;
    private String phone;
    private int mode;

    /**
     * Stored as given, with no check that ties this index to any list or range.
     */
    private int leaveSeasonIndex;

    public LeaveDataModel() {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLeaveBecause() {
        return leaveBecause;
    }

    public void setLeaveBecause(String leaveBecause) {
        this.leaveBecause = leaveBecause;
    }

    public int getLeaveBecause_id() {
        return leaveBecause_id;
    }

    public void setLeaveBecause_id(int leaveBecause_id) {
        this.leaveBecause_id = leaveBecause_id;
    }

    public String getLeaveDate() {
        return leaveDate;
    }

    public void setLeaveDate(String leaveDate) {
        this.leaveDate = leaveDate;
    }

    public String getLeaveToDate() {
        return leaveToDate;
    }

    public void setLeaveToDate(String leaveToDate) {
        this.leaveToDate = leaveToDate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public int getProvince_id() {
        return province_id;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public int getDistrict_id() {
        return district_id;
    }

    public void setDistrict_id(int district_id) {
        this.district_id = district_id;
    }

    public String getSubDistrict() {
        return subDistrict;
    }

    public void setSubDistrict(String subDistrict) {
        this.subDistrict = subDistrict;
    }

    public int getSubDistrict_id() {
        return subDistrict_id;
    }

    public void setSubDistrict_id(int subDistrict_id) {
        this.subDistrict_id = subDistrict_id;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public boolean isSaveAddress() {
        return saveAddress;
    }

    public void setSaveAddress(boolean saveAddress) {
        this.saveAddress = saveAddress;
    }

    public ArrayList<Uri> getFilePaths1() {
        return filePaths1;
    }

    public void setFilePaths1(ArrayList<Uri> filePaths1) {
        this.filePaths1 = filePaths1;
    }

    public ArrayList<String> getFilePaths2() {
        return filePaths2;
    }

    public void setFilePaths2(ArrayList<String> filePaths2) {
        this.filePaths2 = filePaths2;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getLeaveSeasonIndex() {
        return leaveSeasonIndex;
    }

    public void setLeaveSeasonIndex(int leaveSeasonIndex) {
        this.leaveSeasonIndex = leaveSeasonIndex;
    }
}
