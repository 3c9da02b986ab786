/*
 * Collects sign-up input field by field: personal and contact details, school placement, address
 * and university placement. Placement and address values can be held as display text alongside an
 * int id. The class declares no constructor, so every string starts null and every int starts 0
 * until its setter runs. Callers fill it step by step and read it back through the matching
 * getters. toString prints the personal, contact, school-text and address fields one per line, and
 * leaves out the ids, schoolType and the university fields.
 */
package school.dranolix.jabjaiapp.model;

public class SignupDataModel {
    private String firstName;
    private String lastName;
    /**
     * birthDay is kept as a string, not a Date; no format is enforced here, so it is returned and
     * printed exactly as set.
     */
    private String birthDay;
    private String personalID;
    private String studentID;
    private String phoneNumber;
    private String email;
    /**
     * creditLimit is an int, so any fractional amount must be rounded or cut by the caller before
     * setCreditLimit.
     */
    private int creditLimit;
    private String school;
    private String degree;
    private String level;
    private String classroom;
    private String address;
    private String province;
    private String district;
    private String subDistrict;
    private String postalCode;
    /**
     * These int ids live beside the matching text fields, such as classroom and classroomID. Each
     * is set by its own setter, so nothing here keeps a text value and its id in step.
     */
    private int classroomID;
    private int gender;
    private int type;
    private int schoolType;
    private int schoolID;
    /**
     * The underscore fields province_id, district_id and subDistrict_id are reached only through
     * camel-case accessors such as setProvinceID and getDistrictID.
     */
    private int province_id;
    private int district_id;
    private int subDistrict_id;
    /**
     * faculty, universityDegree and major are text, with majorID as the only matching int id.
     */
    private String faculty;
    private String universityDegree;
    private String major;
    private int majorID;

    public void setType(int type) {
        this.type = type;
    }

    public void setSchoolType(int schoolType) {
        this.schoolType = schoolType;
    }

    public void setSchoolID(int schoolID) {
        this.schoolID = schoolID;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }


    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public void setPersonalID(String personalID) {
        this.personalID = personalID;
    }

    public void setStudentID(String studentID) {
        this.studentID = studentID;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCreditLimit(int creditLimit) {
        this.creditLimit = creditLimit;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setClassroom(String classroom) {
        this.classroom = classroom;
    }

    public void setClassroomID(int classroomID) {
        this.classroomID = classroomID;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * Writes province_id; the province name is set separately by setProvince. A caller that sets
     * only one of them leaves the other at 0 or null.
     */
    public void setProvinceID(int province_id) {
        this.province_id = province_id;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setDistrictID(int district_id) {
        this.district_id = district_id;
    }

    public void setSubDistrict(String subDistrict) {
        this.subDistrict = subDistrict;
    }

    public void setSubDistrictID(int subDistrict_id) {
        this.subDistrict_id = subDistrict_id;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setFaculty(String faculty) {
        this.faculty = faculty;
    }

    public void setUniversityDegree(String universityDegree) {
        this.universityDegree = universityDegree;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public void setMajorID(int majorID) {
        this.majorID = majorID;
    }

    /**
     * Getters return fields as stored. An unset int reads 0, which cannot be told apart from a
     * real id or type of 0.
     */
    public int getType() {
        return type;
    }

    public int getSchoolType() {
        return schoolType;
    }

    public int getSchoolID() {
        return schoolID;
    }

    public int getGender() {
        return gender;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public String getPersonalID() {
        return personalID;
    }

    public String getStudentID() {
        return studentID;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public int getCreditLimit() {
        return creditLimit;
    }

    public String getSchool() {
        return school;
    }

    public String getDegree() {
        return degree;
    }

    public String getLevel() {
        return level;
    }

    public String getClassroom() {
        return classroom;
    }

    public int getClassroomID() {
        return classroomID;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public int getProvinceID() {
        return province_id;
    }

    public String getDistrict() {
        return district;
    }

    public int getDistrictID() {
        return district_id;
    }

    public String getSubDistrict() {
        return subDistrict;
    }

    public int getSubDistrictID() {
        return subDistrict_id;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getFaculty() {
        return faculty;
    }

    public String getUniversityDegree() {
        return universityDegree;
    }

    public String getMajor() {
        return major;
    }

    public int getMajorID() {
        return majorID;
    }

    @Override
    public String toString() {
        // Builds the summary by string concatenation, so an unset string prints as the text null.
        // For example, a fresh object begins with "Type:0", then "Gender:0", then "Name: null
        // null".
        return "Type:" + type + "\nGender:" + gender + "\nName: " + firstName + " " + lastName + "\nBirthday: " + birthDay + "\nPersonalID: " + personalID + "\nStudentID: " + studentID + "\nPhone: " + phoneNumber + "\nEmail: " + email + "\nCredit limit: " + creditLimit + "\nSchool: " + school + "\nDegree: " + degree + "\nLevel: " + level + "\nClass Room: " + classroom + "\nAddress: " + address + "\nProvince: " + province + "\nDistrict: " + district + "\nSub district: " + subDistrict + "\nPostal code: " + postalCode;
    }
}
