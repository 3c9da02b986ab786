/*
 * Holds one user's profile as public fields set by a single eleven-argument constructor. It covers
 * names, an int sex and a Date birthday, personal id and contact details. It also holds money and
 * credit_limit as floats, plus profile image and version strings.
 */
package school.dranolix.jabjaiapp.model;

import java.util.Date;

public class UserCredentialSharedDataModel {
    public String firstName;
    public String lastName;
    public int sex;
    public Date birthDay;
    public String personalID;
    public String email;
    public String phoneNumber;
    public float money;
    /**
     * money and credit_limit are floats, so amounts are binary approximations; for example 0.1f is
     * stored as about 0.100000001, and sums can drift.
     */
    public float credit_limit;
    public String imgprofile;
    public String imgVersion;

    public UserCredentialSharedDataModel(String firstName, String lastName, int sex, Date birthDay, String personalID, String email, String phoneNumber, float money, float credit_limit, String imgprofile, String imgVersion) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.sex = sex;
        this.birthDay = birthDay;
        this.personalID = personalID;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.money = money;
        this.credit_limit = credit_limit;
        this.imgprofile = imgprofile;
        this.imgVersion = imgVersion;
    }
}
