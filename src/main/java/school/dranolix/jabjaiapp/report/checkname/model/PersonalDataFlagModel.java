/*
 * Pairs a name read from Student_name with the list of that person's dated flag entries, as built
 * by CallGetDetailPersonalFlagAPI.
 */
package school.dranolix.jabjaiapp.report.checkname.model;

import java.util.List;

public class PersonalDataFlagModel {
    private String flagName;
    private List<PersonalTimeFlagModel> personalTimeFlagModelList;

    /**
     * The list is stored as passed in, so later changes to it show through the getter.
     */
    public PersonalDataFlagModel(String flagName, List<PersonalTimeFlagModel> personalTimeFlagModelList) {
        this.flagName = flagName;
        this.personalTimeFlagModelList = personalTimeFlagModelList;
    }

    public String getFlagName() {
        return flagName;
    }

    public void setFlagName(String flagName) {
        this.flagName = flagName;
    }

    public List<PersonalTimeFlagModel> getPersonalTimeFlagModelList() {
        return personalTimeFlagModelList;
    }

    public void setPersonalTimeFlagModelList(List<PersonalTimeFlagModel> personalTimeFlagModelList) {
        this.personalTimeFlagModelList = personalTimeFlagModelList;
    }
}
