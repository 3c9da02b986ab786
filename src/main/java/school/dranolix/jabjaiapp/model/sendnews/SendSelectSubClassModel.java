/*
 * Groups a sub-class id with a list of SubClassStudenMedel entries. The constructor and setter
 * store the list reference as given, so a null list stays null and changes to the caller's list
 * are seen through the getter.
 */
package school.dranolix.jabjaiapp.model.sendnews;

import java.util.List;

public class SendSelectSubClassModel {
    private long subClassId;
    private List<SubClassStudenMedel> subClassStudenMedels;

    public SendSelectSubClassModel(long subClassId, List<SubClassStudenMedel> subClassStudenMedels) {
        this.subClassId = subClassId;
        this.subClassStudenMedels = subClassStudenMedels;
    }

    public long getSubClassId() {
        return subClassId;
    }

    public void setSubClassId(long subClassId) {
        this.subClassId = subClassId;
    }

    public List<SubClassStudenMedel> getSubClassStudenMedels() {
        return subClassStudenMedels;
    }

    public void setSubClassStudenMedels(List<SubClassStudenMedel> subClassStudenMedels) {
        this.subClassStudenMedels = subClassStudenMedels;
    }
}
