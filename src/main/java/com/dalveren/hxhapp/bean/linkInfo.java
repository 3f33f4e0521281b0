package com.dalveren.hxhapp.bean;

/**
 * Target of an in-app link: the module and, for a detail page, the record id.
 */
public class linkInfo {

    public String module;
    public String recordId;
}
