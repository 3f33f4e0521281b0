/*
 * Holds a public end string and a public readed array; the array starts null.
 */
package com.dalveren.hxhapp.bean;

public class ExtrasJimBean {
    public String end;
    public String[] readed;
    public ExtrasJimBean(){ }
}
