/*
 * Pairs a status string with a list of LocationModel entries, both passed through the constructor
 * and read or replaced through plain accessors.
 */
package school.dranolix.jabjaiapp.map.model;

import java.util.List;

public class LocationSchoolModel {
    private String locationStatus;
    private List<LocationModel> locationModelList;

    public LocationSchoolModel(String locationStatus, List<LocationModel> locationModelList) {
        this.locationStatus = locationStatus;
        // The list reference is stored as given, so later changes the caller makes to that list
        // show through getLocationModelList, and a null list stays null.
        this.locationModelList = locationModelList;
    }

    public String getLocationStatus() {
        return locationStatus;
    }

    public void setLocationStatus(String locationStatus) {
        this.locationStatus = locationStatus;
    }

    public List<LocationModel> getLocationModelList() {
        return locationModelList;
    }

    public void setLocationModelList(List<LocationModel> locationModelList) {
        this.locationModelList = locationModelList;
    }
}
