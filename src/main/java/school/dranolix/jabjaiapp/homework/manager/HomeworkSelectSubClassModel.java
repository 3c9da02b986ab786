/*
 * Ties one long subClassId to a list of HomeworkSubClassStudenMedel entries, each carrying its own
 * id, name and selection flag.
 */
package school.dranolix.jabjaiapp.homework.manager;

import java.util.List;

public class HomeworkSelectSubClassModel {




    public HomeworkSelectSubClassModel(long subClassId, List<HomeworkSubClassStudenMedel> subClassStudenMedels) {
        this.subClassId = subClassId;
        this.subClassStudenMedels = subClassStudenMedels;
    }

    public long getSubClassId() {
        return subClassId;
    }

    public void setSubClassId(long subClassId) {
        this.subClassId = subClassId;
    }

    public List<HomeworkSubClassStudenMedel> getSubClassStudenMedels() {
        return subClassStudenMedels;
    }

    public void setSubClassStudenMedels(List<HomeworkSubClassStudenMedel> subClassStudenMedels) {
        this.subClassStudenMedels = subClassStudenMedels;
    }

    private long subClassId;
    /**
     * The list is kept by reference, and subClassId is never compared with the IdSubClass values
     * of its entries, so the two may differ.
     */
    private List<HomeworkSubClassStudenMedel> subClassStudenMedels;




}
