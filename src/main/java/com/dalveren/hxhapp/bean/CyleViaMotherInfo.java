/*
 * Holds four read-only strings about a mother, nested in CyleViaBean; with no setters they are
 * filled only by reflection and are null when absent.
 */
package com.dalveren.hxhapp.bean;

public class CyleViaMotherInfo {
    private String avatarUrl;
    private String gender;
    private String motherName;
    private String nickName;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getGender() {
        return gender;
    }

    public String getMotherName() {
        return motherName;
    }

    public String getNickName() {
        return nickName;
    }
}
