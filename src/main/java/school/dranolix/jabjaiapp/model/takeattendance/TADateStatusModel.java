/*
 * Holds one date together with six attendance counts for it, one per status: attend, late,
 * absence, personal leave, sick leave and event. All values come in through the constructor and
 * can later be replaced one at a time with setters. The class derives nothing and checks nothing,
 * so any total or percentage is left to the caller.
 */
package school.dranolix.jabjaiapp.model.takeattendance;

import java.util.Date;

public class TADateStatusModel {
    /**
     * The Date object is kept as passed, not copied, so a later change to that same object shows
     * through getDate.
     */
    private Date date;
    /**
     * Counts are plain ints with no lower bound, so zero and negative values are stored unchanged.
     */
    private int numberOfStatusAttend;
    private int numberOfStatusLate;
    private int numberOfStatusAbsence;
    private int numberOfStatusPersonalLeave;
    private int numberOfStatusSickLeave;
    private int numberOfStatusEvent;
    /**
     * Arguments map one-to-one onto fields in declaration order. All six counts share the type
     * int, so swapping two of them still compiles, and callers must keep this order themselves.
     */
    public TADateStatusModel(Date date, int numberOfStatusAttend, int numberOfStatusLate, int numberOfStatusAbsence, int numberOfStatusPersonalLeave, int numberOfStatusSickLeave, int numberOfStatusEvent){
        this.date = date;
        this.numberOfStatusAttend = numberOfStatusAttend;
        this.numberOfStatusLate = numberOfStatusLate;
        this.numberOfStatusAbsence = numberOfStatusAbsence;
        this.numberOfStatusPersonalLeave = numberOfStatusPersonalLeave;
        this.numberOfStatusSickLeave = numberOfStatusSickLeave;
        this.numberOfStatusEvent = numberOfStatusEvent;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getNumberOfStatusAttend() {
        return numberOfStatusAttend;
    }

    public void setNumberOfStatusAttend(int numberOfStatusAttend) {
        this.numberOfStatusAttend = numberOfStatusAttend;
    }

    public int getNumberOfStatusLate() {
        return numberOfStatusLate;
    }

    public void setNumberOfStatusLate(int numberOfStatusLate) {
        this.numberOfStatusLate = numberOfStatusLate;
    }

    public int getNumberOfStatusAbsence() {
        return numberOfStatusAbsence;
    }

    public void setNumberOfStatusAbsence(int numberOfStatusAbsence) {
        this.numberOfStatusAbsence = numberOfStatusAbsence;
    }

    public int getNumberOfStatusPersonalLeave() {
        return numberOfStatusPersonalLeave;
    }

    public void setNumberOfStatusPersonalLeave(int numberOfStatusPersonalLeave) {
        this.numberOfStatusPersonalLeave = numberOfStatusPersonalLeave;
    }

    public int getNumberOfStatusSickLeave() {
        return numberOfStatusSickLeave;
    }

    public void setNumberOfStatusSickLeave(int numberOfStatusSickLeave) {
        this.numberOfStatusSickLeave = numberOfStatusSickLeave;
    }

    public int getNumberOfStatusEvent() {
        return numberOfStatusEvent;
    }

    public void setNumberOfStatusEvent(int numberOfStatusEvent) {
        this.numberOfStatusEvent = numberOfStatusEvent;
    }
}
