/*
 * Holds four strings and an int imageversion, all passed through one constructor and exposed by
 * plain getters and setters with no validation.
 */
package school.dranolix.jabjaiapp.model;

public class BehaviorScoreSummaryAdapterModel {
    /**
     * sex is a String here, while UserCredentialSharedDataModel keeps sex as an int, so values
     * moving between the two need converting.
     */
    private String leftText,rightText,image,sex;
    private int imageversion;

    /**
     * Arguments come as leftText, rightText, image, imageversion, sex, which differs from the
     * field declaration order, so positional callers must follow this signature.
     */
    public BehaviorScoreSummaryAdapterModel(String leftText, String rightText, String image, int imageversion, String sex) {
        this.leftText = leftText;
        this.rightText = rightText;
        this.image = image;
        this.imageversion = imageversion;
        this.sex = sex;
    }

    public String getLeftText() {
        return leftText;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getImageversion() {
        return imageversion;
    }

    public void setImageversion(int imageversion) {
        this.imageversion = imageversion;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
