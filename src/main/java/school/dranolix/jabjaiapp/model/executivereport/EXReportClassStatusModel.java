package school.dranolix.jabjaiapp.model.executivereport;

/**
 * Attendance counts for one classroom or one class level in the executive report, with one counter
 * per status. The six counters are independent, and nothing here sums them, checks that they are
 * non-negative or ties them to a head count.
 */
public class EXReportClassStatusModel {
    private long id;
    private String title;
    private int numberOfOnTimeStatus;
    private int numberOfLateStatus;
    private int numberOfAbsenceStatus;
    private int numberOfSickLeaveStatus;
    private int numberOfPersonalLeaveStatus;
    private int numberOfEventStatus;

    /**
     * กำหนดค่าให้กับ อ็อบเจค EXReportClassStatusModel ตอนเริ่มต้น
     * @param id ไอดตของห้องเรียน หรือ ของระดับชั้น
     * @param title ตัวอักษรที่ใช้แสดงบนหัวข้อ (ห้อง/ระดับชั้น)
     * @param numberOfOnTimeStatus จำนวนสถานะ มาปกติ
     * @param numberOfLateStatus จำนวนสถานะ มาสาย
     * @param numberOfAbsenceStatus จำนวนสถานะ ขาดเรียน
     * @param numberOfSickLeaveStatus จำนวนสถานะ ลาป่วย
     * @param numberOfPersonalLeaveStatus จำนวนสถานะ ลากิจ
     * @param numberOfEventStatus จำนวนสถานะ เข้าร่วมกิจกรรมของโรงเรียน
     */
    public EXReportClassStatusModel(long id,
                                    String title,
                                    int numberOfOnTimeStatus,
                                    int numberOfLateStatus,
                                    int numberOfAbsenceStatus,
                                    int numberOfSickLeaveStatus,
                                    int numberOfPersonalLeaveStatus,
                                    int numberOfEventStatus) {
        // The six counts share type int, so arguments passed in the wrong order still compile and
        // land in the wrong status. Keep the order on-time, late, absence, sick leave, personal
        // leave, event.
        this.id = id;
        this.title = title;
        this.numberOfOnTimeStatus = numberOfOnTimeStatus;
        this.numberOfLateStatus = numberOfLateStatus;
        this.numberOfAbsenceStatus = numberOfAbsenceStatus;
        this.numberOfSickLeaveStatus = numberOfSickLeaveStatus;
        this.numberOfPersonalLeaveStatus = numberOfPersonalLeaveStatus;
        this.numberOfEventStatus = numberOfEventStatus;
    }

    /**
     * ดึงค่า ไอดีของ ห้องเรียน/ระดับชั้น
     * @return
     */
    public long getId() {
        return id;
    }

    /**
     * กำหนดค่า ไอดีของห้องเรียน/ระดับชั้น
     * @param id
     */
    public void setId(long id) {
        // Whether id names a classroom or a class level depends on the row; this object keeps no
        // flag to tell them apart.
        this.id = id;
    }

    /**
     * ดึง ชื่อ/หัวข้อของ ห้องเรียน/ระดับชั้น
     * @return
     */
    public String getTitle() {
        return title;
    }

    /**
     * กำหนดค่า ชื่อ/หัวข้อ ของ ห้องเรียน/ระดับชั้น
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * ดึงค่า จำนวนสถานะ มาปกติ
     * @return
     */
    public int getNumberOfOnTimeStatus() {
        return numberOfOnTimeStatus;
    }

    /**
     * กำหนดค่าให้กับ จำนวนสถานะ มาปกติ
     * @param numberOfOnTimeStatus
     */
    public void setNumberOfOnTimeStatus(int numberOfOnTimeStatus) {
        // Setters overwrite without checks, so a caller that adjusts one count leaves any total it
        // computed earlier stale.
        this.numberOfOnTimeStatus = numberOfOnTimeStatus;
    }

    /**
     * ดึงค่า จำนวนสถานะ มาสาย
     * @return
     */
    public int getNumberOfLateStatus() {
        return numberOfLateStatus;
    }

    /**
     * กำหนดค่าให้กับ จำนวนสถานะ มาสาย
     * @param numberOfLateStatus
     */
    public void setNumberOfLateStatus(int numberOfLateStatus) {
        this.numberOfLateStatus = numberOfLateStatus;
    }

    /**
     * ดึงค่า จำนวนสถานะ ขาดเรียน
     * @return
     */
    public int getNumberOfAbsenceStatus() {
        return numberOfAbsenceStatus;
    }

    /**
     * กำหนดค่าให้กับ จำนวนสถานะ ขาดเรียน
     * @param numberOfAbsenceStatus
     */
    public void setNumberOfAbsenceStatus(int numberOfAbsenceStatus) {
        this.numberOfAbsenceStatus = numberOfAbsenceStatus;
    }

    /**
     * ดึงค่า จำนวนสถานะ ลาป่วย
     * @return
     */
    public int getNumberOfSickLeaveStatus() {
        return numberOfSickLeaveStatus;
    }

    /**
     * กำหนดค่าให้กับ จำนวนสถานะ ลาป่วย
     * @param numberOfSickLeaveStatus
     */
    public void setNumberOfSickLeaveStatus(int numberOfSickLeaveStatus) {
        this.numberOfSickLeaveStatus = numberOfSickLeaveStatus;
    }

    /**
     * ดึงค่า จำนวนสถานะ ลากิจ
     * @return
     */
    public int getNumberOfPersonalLeaveStatus() {
        return numberOfPersonalLeaveStatus;
    }

    /**
     * กำหนดค่าให้กับ จำนวนสถานะ ลากิจ
     * @param numberOfPersonalLeaveStatus
     */
    public void setNumberOfPersonalLeaveStatus(int numberOfPersonalLeaveStatus) {
        this.numberOfPersonalLeaveStatus = numberOfPersonalLeaveStatus;
    }

    /**
     * ดึงค่า จำนวนสถานะ เข้าร่วมกิจกรรมของโรงเรียน
     * @return
     */
    public int getNumberOfEventStatus() {
        return numberOfEventStatus;
    }

    /**
     * กำหนดค่าให้กับ จำนวนสถานะ เข้าร่วมกิจกรรมของโรงเรียน
     * @param numberOfEventStatus
     */
    public void setNumberOfEventStatus(int numberOfEventStatus) {
        this.numberOfEventStatus = numberOfEventStatus;
    }

}
