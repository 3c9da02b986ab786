/*
 * Describes one titled group in an attendance name list: a title, two counts and seven student
 * lists. There is one list for each outcome: on time, late, absence, personal leave, sick leave,
 * event leave and undefined status. Everything is supplied at construction and may be replaced
 * through setters. Nothing ties number or total to the sizes of the lists, so the caller must fill
 * them consistently.
 */
package school.dranolix.jabjaiapp.model.takeattendance;

import java.util.List;

public class TANameListModel {
    private String title;
    /**
     * number and total are stored exactly as passed, not counted from the lists. For example, a
     * group built with number 3 and an empty late list still reports 3.
     */
    private int number;
    private int total;
    /**
     * Each list has its own element type even where the fields look alike, so an entry of one list
     * cannot be added to another without converting it.
     */
    private List<TAontimeStudentListModel> ontimeStudentList;
    private List<TAlateStudentListModel> lateStudentList;
    private List<TAabsenceStudentListModel> absenceStudentList;
    private List<TApersonalLeaveListModel> personalLeaveList;
    private List<TAsickLeaveListModel> sickLeaveList;
    private List<TAeventLeaveListModel> eventLeaveList;
    private List<TAundefineStatusStudentListModel> undefinedStatusStudentList;
    /**
     * Parameters follow the field order. Lists are kept by reference, so later changes to a passed
     * list show through the getters, and a null argument stays null.
     */
    public TANameListModel(String title, int number, int total, List<TAontimeStudentListModel> ontimeStudentList
            , List<TAlateStudentListModel> lateStudentList, List<TAabsenceStudentListModel> absenceStudentList
            , List<TApersonalLeaveListModel> personalLeaveList
            , List<TAsickLeaveListModel> sickLeaveList, List<TAeventLeaveListModel> eventLeaveList
            , List<TAundefineStatusStudentListModel> undefinedStatusStudentList){
        this.title = title;
        this.number = number;
        this.total = total;
        this.ontimeStudentList = ontimeStudentList;
        this.lateStudentList = lateStudentList;
        this.absenceStudentList = absenceStudentList;
        this.personalLeaveList = personalLeaveList;
        this.sickLeaveList = sickLeaveList;
        this.eventLeaveList = eventLeaveList;
        this.undefinedStatusStudentList = undefinedStatusStudentList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<TAontimeStudentListModel> getOntimeStudentList() {
        return ontimeStudentList;
    }

    public void setOntimeStudentList(List<TAontimeStudentListModel> ontimeStudentList) {
        this.ontimeStudentList = ontimeStudentList;
    }

    public List<TAlateStudentListModel> getLateStudentList() {
        return lateStudentList;
    }

    public void setLateStudentList(List<TAlateStudentListModel> lateStudentList) {
        this.lateStudentList = lateStudentList;
    }

    public List<TAabsenceStudentListModel> getAbsenceStudentList() {
        return absenceStudentList;
    }

    public void setAbsenceStudentList(List<TAabsenceStudentListModel> absenceStudentList) {
        this.absenceStudentList = absenceStudentList;
    }

    public List<TApersonalLeaveListModel> getPersonalLeaveList() {
        return personalLeaveList;
    }

    public void setPersonalLeaveList(List<TApersonalLeaveListModel> personalLeaveList) {
        this.personalLeaveList = personalLeaveList;
    }

    public List<TAsickLeaveListModel> getSickLeaveList() {
        return sickLeaveList;
    }

    public void setSickLeaveList(List<TAsickLeaveListModel> sickLeaveList) {
        this.sickLeaveList = sickLeaveList;
    }

    public List<TAeventLeaveListModel> getEventLeaveList() {
        return eventLeaveList;
    }

    public void setEventLeaveList(List<TAeventLeaveListModel> eventLeaveList) {
        this.eventLeaveList = eventLeaveList;
    }

    public List<TAundefineStatusStudentListModel> getUndefinedStatusStudentList() {
        return undefinedStatusStudentList;
    }

    public void setUndefinedStatusStudentList(List<TAundefineStatusStudentListModel> undefinedStatusStudentList) {
        this.undefinedStatusStudentList = undefinedStatusStudentList;
    }
}
