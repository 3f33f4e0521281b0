/*
 * Plain holder with a public long gid and a String Single.
 */
package com.dalveren.hxhapp.activitys.jim;

public class JimPushExtra {
    public long gid;
    public String Single;
}
