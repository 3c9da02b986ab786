/*
 * Holds one sub-class entry: an id, a name and a selection flag. Every caller must supply all
 * three through the three-argument constructor, and the flag can later be flipped with
 * setSelectSubclass.
 */
package school.dranolix.jabjaiapp.model.sendnews;

public class SubClassStudenMedel {
    private long IdSubClass;
    private String nameSubClass;
    private boolean selectSubclass;

    public SubClassStudenMedel(long idSubClass, String nameSubClass, boolean selectSubclass) {
        // The field IdSubClass differs in case from the parameter idSubClass, so this assignment
        // needs no this.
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

    public void setSelectSubclass(boolean selectSubclass) {
        this.selectSubclass = selectSubclass;
    }
}
