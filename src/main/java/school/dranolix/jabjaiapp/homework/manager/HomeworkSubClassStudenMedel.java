/*
 * Holds a long id, a name and a boolean selectSubclass flag for one entry, the element type of the
 * list in HomeworkSelectSubClassModel.
 */
package school.dranolix.jabjaiapp.homework.manager;

public class HomeworkSubClassStudenMedel {
    private long IdSubClass;

    public HomeworkSubClassStudenMedel(long idSubClass, String nameSubClass, boolean selectSubclass) {
        // The field is named IdSubClass with a capital I, so the parameter idSubClass does not
        // shadow it and the assignment needs no this prefix.
        IdSubClass = idSubClass;
        this.nameSubClass = nameSubClass;
        this.selectSubclass = selectSubclass;
    }

    public long getIdSubClass() {
        return IdSubClass;
    }

    public void setIdSubClass(long idSubClass) {
        IdSubClass = idSubClass;
    }

    public String getNameSubClass() {
        return nameSubClass;
    }

    public void setNameSubClass(String nameSubClass) {
        this.nameSubClass = nameSubClass;
    }

    public boolean isSelectSubclass() {
        return selectSubclass;
    }

    /**
     * Changes the flag in place, so every list that holds this object sees the new value.
     */
    public void setSelectSubclass(boolean selectSubclass) {
        this.selectSubclass = selectSubclass;
    }

    private String nameSubClass;
    private boolean selectSubclass;


}
