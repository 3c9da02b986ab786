/*
 * Holds one user's numeric id, name, profile image value, image version and sex, as given to the
 * constructor, with a getter and setter for each. No value is checked or derived, so any of the
 * four strings may be null if passed that way.
 */
package school.dranolix.jabjaiapp.sendnews.manager;

public class UserDataModel {

    private long idUser;
    private String nameUser;
    private String imgProfileUser;
    private String versionImg;
    private String sex;

    /**
     * Arguments are stored in the same order as the fields. idUser is a long, so int ids widen
     * without loss.
     */
    public UserDataModel(long idUser, String nameUser, String imgProfileUser, String versionImg, String sex) {

        this.idUser = idUser;
        this.nameUser = nameUser;
        this.imgProfileUser = imgProfileUser;
        this.versionImg = versionImg;
        this.sex = sex;
    }

    public long getIdUser() {
        return idUser;
    }

    public void setIdUser(long idUser) {
        this.idUser = idUser;
    }

    public String getNameUser() {
        return nameUser;
    }

    public void setNameUser(String nameUser) {
        this.nameUser = nameUser;
    }

    public String getImgProfileUser() {
        return imgProfileUser;
    }

    public void setImgProfileUser(String imgProfileUser) {
        this.imgProfileUser = imgProfileUser;
    }

    public String getVersionImg() {
        return versionImg;
    }

    public void setVersionImg(String versionImg) {
        this.versionImg = versionImg;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
