/*
 * Carries one saved account to ListUserAdapter as a plain mutable record: the constructor fills
 * all eight fields, and each getter or setter reads or replaces one of them with no check or
 * conversion.
 */
package school.dranolix.jabjaiapp.switchuser;

/**
 * One saved account shown in the switch-user list (a row of the CustomContentProvider).
 */
public class ItemUser {
    private String name;
    private String sex;
    /**
     * Kept as text; ListUserAdapter parses it and the school id to long only when a row is
     * removed, and falls back to 0 when they are not numbers.
     */
    private String id;
    private String user;
    private String pass;
    /**
     * Null, empty or "0" here means no picture, and the list shows a default one picked by sex
     * instead.
     */
    private String imgUser;
    /**
     * Used as the image cache key, so a new number makes the list load the picture again even when
     * its address is unchanged.
     */
    private int imgVersion;
    private String schoolId;

    public ItemUser(String name, String sex, String id, String user, String pass, String imgUser, int imgVersion, String schoolId) {
        this.name = name;
        this.sex = sex;
        this.id = id;
        this.user = user;
        this.pass = pass;
        this.imgUser = imgUser;
        this.imgVersion = imgVersion;
        this.schoolId = schoolId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getImgUser() {
        return imgUser;
    }

    public void setImgUser(String imgUser) {
        this.imgUser = imgUser;
    }

    public int getImgVersion() {
        return imgVersion;
    }

    public void setImgVersion(int imgVersion) {
        this.imgVersion = imgVersion;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }
}
