/*
 * Holds a short doctor summary as public String fields that are read and written directly, with no
 * methods; DocSchoolItemBean nests one of these.
 */
package com.dalveren.hxhapp.bean;

public class DocSimpleInfoBean {

    public String doctorAvatarUrl;
    public String doctorDepartments;
    public String doctorDescription;
    public String doctorGender;
    public String doctorGood;
    public String doctorId;
    public String doctorName;
    public String doctorPosition;
    public String hospitalName;
}
