/*
 * Carries a single public string, subPayType, with no accessors or logic.
 */
package com.dalveren.hxhapp.bean;

public class PayTypeExtBean {

    public String subPayType;

}
