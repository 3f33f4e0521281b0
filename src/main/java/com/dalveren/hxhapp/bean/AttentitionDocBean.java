/*
 * Describes one followed doctor, as in the sample below: the follow record id, the doctor's id,
 * name, office, hospital and unit, the rating figures, the gender code and the avatar path. Each
 * field has only a getter, and every value is a String, including scores and percentages.
 */
package com.dalveren.hxhapp.bean;

public class AttentitionDocBean {

    /**
     * attentionId : fb1a6308575111e7996c6c92bf2b3514
     * doctorName : 测试医生
     * office : 疾病预防
     * avgScore : 5
     * good : 66.67
     * doctorId : cf3f58f4575011e7996c6c92bf2b3514
     * gender : 2
     * avatarUrl : /upload/article/1498186231354190828.jpg
     */

    private String attentionId;
    private String doctorName;
    private String office;
    private String hospitalName;
    private String unitsName;
    /**
     * avgScore and good arrive as text such as "5" and "66.67". Callers parse them before any
     * comparison or arithmetic.
     */
    private String avgScore;
    private String good;
    private String doctorId;
    private String gender;
    private String avatarUrl;

    public String getAttentionId() {
        return attentionId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getOffice() {
        return office;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getUnitsName() {
        return unitsName;
    }

    public String getAvgScore() {
        return avgScore;
    }

    public String getGood() {
        return good;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getGender() {
        return gender;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
