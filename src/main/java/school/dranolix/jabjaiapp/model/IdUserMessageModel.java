/*
 * Wraps a single long iduser with a constructor, getter and setter, keeping no other state.
 */
package school.dranolix.jabjaiapp.model;

public class IdUserMessageModel {
    private long iduser;

    public IdUserMessageModel(long iduser) {
        this.iduser = iduser;
    }

    public long getIduser() {
        return iduser;
    }

    public void setIduser(long iduser) {
        this.iduser = iduser;
    }
}
