/*
 * Holds, in one mutable object, the choices made while composing a news send: format and recipient
 * codes and indices, the chosen class level and classroom, message text, date and time, attachment
 * paths, and lists of class levels, classrooms, subclass selections, students and users. Every
 * method is a plain getter or setter with no checks or derived values, so callers share this state
 * by passing the same instance around. Object and list fields stay null until set, and each list
 * setter keeps the caller's reference rather than a copy, so later changes to that list show
 * through the getter.
 */
package school.dranolix.jabjaiapp.sendnews.manager;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.model.SchoolClassroomDataModel;
import school.dranolix.jabjaiapp.model.SchoolLevelDataModel;
import school.dranolix.jabjaiapp.model.behaviorscore.BSSelectedStudent;
import school.dranolix.jabjaiapp.model.sendnews.SendNewsClassRoomStudenModel;
import school.dranolix.jabjaiapp.model.sendnews.SendSelectSubClassModel;

public class SNdata {


    /**
     * SNfomat is a separate field from sendformat and sendformatIndex, so setting one of the three
     * leaves the other two unchanged.
     */
    private int  SNfomat;
    private int  SNgropid;
    private int  SNindividual;
    /**
     * Null until setSendSelectSubClassModels runs; the getter returns the very list that was
     * stored.
     */
    private List<SendSelectSubClassModel>sendSelectSubClassModels ;

    public int getSNfomat() {
        return SNfomat;
    }

    public void setSNfomat(int SNfomat) {
        this.SNfomat = SNfomat;
    }

    public int getSNgropid() {
        return SNgropid;
    }

    public void setSNgropid(int SNgropid) {
        this.SNgropid = SNgropid;
    }

    public int getSNindividual() {
        return SNindividual;
    }

    public void setSNindividual(int SNindividual) {
        this.SNindividual = SNindividual;
    }

    public List<SendSelectSubClassModel> getSendSelectSubClassModels() {
        return sendSelectSubClassModels;
    }

    public void setSendSelectSubClassModels(List<SendSelectSubClassModel> sendSelectSubClassModels) {
        this.sendSelectSubClassModels = sendSelectSubClassModels;
    }

    private int SEND_GROUP_CODE = 0;
    private int SEND_INDIVIDUAL_CODE = 1;

    /**
     * Both indices start at 0, the first position. Nothing here ties an index to its matching id,
     * so a caller changing the selection has to set both.
     */
    private int classLevelIndex =0;
    private int classroomIndex = 0;


    /**
     * These ids start at 0, unlike currentFormatId and currentRecipientId, which start at -1. A
     * check for "not chosen yet" therefore differs between the two pairs.
     */
    private int currentClassLevelId =0;
    private int currentClassroomId= 0;





    public int getSendformatIndex() {
        return sendformatIndex;
    }

    public void setSendformatIndex(int sendformatIndex) {
        this.sendformatIndex = sendformatIndex;
    }

    public int getRecipientIndex() {
        return recipientIndex;
    }

    public void setRecipientIndex(int recipientIndex) {
        this.recipientIndex = recipientIndex;
    }

    public int getCurrentFormatId() {
        return currentFormatId;
    }

    public void setCurrentFormatId(int currentFormatId) {
        this.currentFormatId = currentFormatId;
    }

    public int getCurrentRecipientId() {
        return currentRecipientId;
    }

    public void setCurrentRecipientId(int currentRecipientId) {
        this.currentRecipientId = currentRecipientId;
    }

    /**
     * The indices start at 0, while their matching ids below start at -1. A fresh instance
     * therefore reports position 0 alongside an id that no setter has yet assigned.
     */
    private int sendformatIndex = 0;
    private int recipientIndex = 0;

    /**
     * -1 is the value until setCurrentFormatId or setCurrentRecipientId is called.
     */
    private int currentFormatId = -1;
    private int currentRecipientId = -1;


    /**
     * Both start at 0 and are stored as given, with no check against any range of allowed codes.
     */
    private int  sendformat = 0;
    private int  acceptFormat = 0;
    /**
     * Date and time are kept as plain strings and never parsed here, so their format is whatever
     * the caller supplies; each is null until set.
     */
    private String detail;
    private String sendDate;
    private String SendTime;

    private String Scheduled_time;

    /**
     * Declared as ArrayList rather than List, so the setters accept only an ArrayList or a
     * subclass. Both stay null until set.
     */
    private ArrayList<String> photopath ;
    private ArrayList<String> filepath ;


    private List<SchoolLevelDataModel>classLevelList;
    private List<SchoolClassroomDataModel>classroomList;
    private List<BSSelectedStudent>bsSelectedStudentList ;



    public List<SendNewsClassRoomStudenModel> getSendNewsClassRoomStudenModels() {
        return sendNewsClassRoomStudenModels;
    }

    public void setSendNewsClassRoomStudenModels(List<SendNewsClassRoomStudenModel> sendNewsClassRoomStudenModels) {
        this.sendNewsClassRoomStudenModels = sendNewsClassRoomStudenModels;
    }

    /**
     * Null until setSendNewsClassRoomStudenModels runs; the same reference is handed back by the
     * getter.
     */
    private List<SendNewsClassRoomStudenModel>sendNewsClassRoomStudenModels;



    /**
     * UserDataModel sits in this same package, so it needs no import.
     */
    private List<UserDataModel> userDataModelList;




    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public String getSendTime() {
        return SendTime;
    }

    public void setSendTime(String sendTime) {
        // The parameter differs from the field only in letter case, so the field is assigned
        // without "this".
        SendTime = sendTime;
    }

    public String getScheduled_time() {
        return Scheduled_time;
    }

    public void setScheduled_time(String scheduled_time) {
        // Same pattern as setSendTime: the lower-case parameter name differs from the field name,
        // so no "this" is needed.
        Scheduled_time = scheduled_time;
    }

    public int getSendformat() {
        return sendformat;
    }

    public void setSendformat(int sendformat) {
        this.sendformat = sendformat;
    }

    public int getAcceptFormat() {
        return acceptFormat;
    }

    public void setAcceptFormat(int acceptFormat) {
        this.acceptFormat = acceptFormat;
    }

    public ArrayList<String> getPhotopath() {
        return photopath;
    }

    public void setPhotopath(ArrayList<String> photopath) {
        this.photopath = photopath;
    }

    public ArrayList<String> getFilepath() {
        return filepath;
    }

    public void setFilepath(ArrayList<String> filepath) {
        this.filepath = filepath;
    }

    public List<UserDataModel> getUserDataModelList() {
        return userDataModelList;
    }

    public void setUserDataModelList(List<UserDataModel> userDataModelList) {
        this.userDataModelList = userDataModelList;
    }






    public List<SchoolLevelDataModel> getClassLevelList() {
        return classLevelList;
    }

    /**
     * Only the reference is stored; classLevelIndex and currentClassLevelId are not reset or
     * checked against the new list's size.
     */
    public void setClassLevelList(List<SchoolLevelDataModel> classLevelList) {
        this.classLevelList = classLevelList;
    }

    public List<SchoolClassroomDataModel> getClassroomList() {
        return classroomList;
    }

    /**
     * Replacing the list leaves classroomIndex and currentClassroomId unchanged, so an old index
     * may point past the end of a shorter list.
     */
    public void setClassroomList(List<SchoolClassroomDataModel> classroomList) {
        this.classroomList = classroomList;
    }

    public int getClassLevelIndex() {
        return classLevelIndex;
    }

    public void setClassLevelIndex(int classLevelIndex) {
        this.classLevelIndex = classLevelIndex;
    }

    public int getClassroomIndex() {
        return classroomIndex;
    }

    public void setClassroomIndex(int classroomIndex) {
        this.classroomIndex = classroomIndex;
    }

    public int getCurrentClassLevelId() {
        return currentClassLevelId;
    }

    public void setCurrentClassLevelId(int currentClassLevelId) {
        this.currentClassLevelId = currentClassLevelId;
    }

    public int getCurrentClassroomId() {
        return currentClassroomId;
    }

    public void setCurrentClassroomId(int currentClassroomId) {
        this.currentClassroomId = currentClassroomId;
    }



    public List<BSSelectedStudent> getBsSelectedStudentList() {
        return bsSelectedStudentList;
    }

    /**
     * Stores the caller's list directly; adding to it later also changes what
     * getBsSelectedStudentList returns.
     */
    public void setBsSelectedStudentList(List<BSSelectedStudent> bsSelectedStudentList) {
        this.bsSelectedStudentList = bsSelectedStudentList;
    }


}
