/*
 * Holds one user's profile, filled entirely by a single 21-argument constructor. There are no
 * setters, so each field keeps its constructor value. The getters hand the values back unchanged,
 * and no field is derived from another.
 */
package school.dranolix.jabjaiapp.model;

import java.util.Date;

/**
 * One user's information as the user endpoint gives it: school, name, card fields, money and
 * score, and the profile and school pictures.
 */
public class UserInfoModel {
    /**
     * Several fields are declared per line, so each line's order here does not have to match the
     * constructor's parameter order.
     */
    private String schoolName, firstName, lastName;
    private int sex;
    /**
     * The Date passed to the constructor is stored, and getBirthDay returns that same object.
     */
    private Date birthDay;
    private String studentCode, studentClass, email, phoneNumber;
    /**
     * money, credit_limit and score are held as doubles, as given, with no rounding.
     */
    private double money, credit_limit, score;
    private String imageUrl;
    private int imageVersion;
    private String departmen, jobName, schoolLogo, schoolImage, idEntification;
    private int schoolImageVersion, schoolLogoVersion;

    /**
     * Parameters are positional and many are Strings, so swapping two of them, such as email and
     * phoneNumber, compiles and silently mixes up the fields.
     */
    public UserInfoModel(String schoolName, String firstName, String lastName, int sex, Date birthDay,
                         String studentCode, String studentClass, String email, String phoneNumber,
                         double money, double credit_limit, double score, String imageUrl, int imageVersion,
                         String departmen, String jobName, String schoolLogo, String schoolImage,
                         String idEntification, int schoolImageVersion, int schoolLogoVersion) {
        this.schoolName = schoolName;
        this.firstName = firstName;
        this.lastName = lastName;
        this.sex = sex;
        this.birthDay = birthDay;
        this.studentCode = studentCode;
        this.studentClass = studentClass;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.money = money;
        this.credit_limit = credit_limit;
        this.score = score;
        this.imageUrl = imageUrl;
        this.imageVersion = imageVersion;
        this.departmen = departmen;
        this.jobName = jobName;
        this.schoolLogo = schoolLogo;
        this.schoolImage = schoolImage;
        this.idEntification = idEntification;
        this.schoolImageVersion = schoolImageVersion;
        this.schoolLogoVersion = schoolLogoVersion;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /** 0 = male, else female. */
    public int getSex() {
        return sex;
    }

    public Date getBirthDay() {
        return birthDay;
    }

    public String getStudentCode() {
        return studentCode;
    }

    public String getStudentClass() {
        return studentClass;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public double getMoney() {
        return money;
    }

    public double getCredit_limit() {
        return credit_limit;
    }

    public double getScore() {
        return score;
    }

    /** The behaviour score, for display. */
    public double getScoreData() {
        // Returns the same score field as getScore.
        return score;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDepartmen() {
        return departmen;
    }

    public String getJobName() {
        return jobName;
    }

    public String getSchoolLogo() {
        return schoolLogo;
    }

    public String getSchoolImage() {
        return schoolImage;
    }

    public String getIdEntification() {
        return idEntification;
    }
}
