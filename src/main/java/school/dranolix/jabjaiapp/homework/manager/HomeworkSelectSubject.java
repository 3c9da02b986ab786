/*
 * Holds one subject entry for homework: its id and name as strings and a selected flag. All three
 * can be set after construction, so a list of these can mark and unmark its picked entry in place.
 */
package school.dranolix.jabjaiapp.homework.manager;

/**
 * One subject (plan) a homework can be sent for, and whether it is the one picked.
 */
public class HomeworkSelectSubject {

    private String idsubject;
    private String namesubject;
    /**
     * True for the picked subject. Nothing here stops several entries from being true at once.
     */
    private boolean selectsubject;

    public HomeworkSelectSubject(String idsubject, String namesubject, boolean selectsubject) {
        this.idsubject = idsubject;
        this.namesubject = namesubject;
        this.selectsubject = selectsubject;
    }

    public String getIdsubject() {
        return idsubject;
    }

    public void setIdsubject(String idsubject) {
        this.idsubject = idsubject;
    }

    public String getNamesubject() {
        return namesubject;
    }

    public void setNamesubject(String namesubject) {
        this.namesubject = namesubject;
    }

    public boolean isSelectsubject() {
        return selectsubject;
    }

    public void setSelectsubject(boolean selectsubject) {
        this.selectsubject = selectsubject;
    }
}
