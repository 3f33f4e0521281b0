/*
 * Holds read-only patient fields nested in CyleViaBean; with no setters they are filled only by
 * reflection and are null when absent.
 */
package com.dalveren.hxhapp.bean;

public class CyleViaPatientInfo {
    /**
     * age and patientBirthday, and gender and patientGender, are stored independently; nothing
     * here derives one from the other, so they can disagree.
     */
    private String age;
    private String avatarUrl;
    private String gender;
    private String id;
    private String nickName;
    private String patientBirthday;
    private String patientGender;
    private String patientName;

    public String getAge() {
        return age;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPatientBirthday() {
        return patientBirthday;
    }

    public String getPatientGender() {
        return patientGender;
    }

    public String getPatientName() {
        return patientName;
    }
}
