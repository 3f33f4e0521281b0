/*
 * Holds one department name in a public field with no accessors.
 */
package com.dalveren.hxhapp.bean;

public class DepartmentLeafBean {

    public String department;
}
