/*
 * Holds one user's health record as plain strings, including weight and height, which the fragment
 * parses as numbers. Missing values are kept as given, such as "null", empty or "0", and readers
 * must check for them. Getters and setters read and replace single fields.
 */
package school.dranolix.jabjaiapp.report.health;

public class healmodel {
    private String sex,age,weight,hight,bloodtype,cd,dangerFood,dangerDrug;

    /**
     * Leaves dangerFood and dangerDrug null; the fragment's listener reads only the six fields set
     * here.
     */
    public healmodel(String sex, String age, String weight, String hight, String bloodtype, String cd) {
        this.sex = sex;
        this.age = age;
        this.weight = weight;
        this.hight = hight;
        this.bloodtype = bloodtype;
        this.cd = cd;
    }

    /**
     * Sets every field, including the food and drug fields that the fragment never displays.
     */
    public healmodel(String sex, String age, String weight, String hight, String bloodtype, String cd, String dangerFood, String dangerDrug) {
        this.sex = sex;
        this.age = age;
        this.weight = weight;
        this.hight = hight;
        this.bloodtype = bloodtype;
        this.cd = cd;
        this.dangerFood = dangerFood;
        this.dangerDrug = dangerDrug;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHight() {
        return hight;
    }

    public void setHight(String hight) {
        this.hight = hight;
    }

    public String getBloodtype() {
        return bloodtype;
    }

    public void setBloodtype(String bloodtype) {
        this.bloodtype = bloodtype;
    }

    public String getCd() {
        return cd;
    }

    public void setCd(String cd) {
        this.cd = cd;
    }

    public String getDangerFood() {
        return dangerFood;
    }

    public void setDangerFood(String dangerFood) {
        this.dangerFood = dangerFood;
    }

    public String getDangerDrug() {
        return dangerDrug;
    }

    public void setDangerDrug(String dangerDrug) {
        this.dangerDrug = dangerDrug;
    }
}
