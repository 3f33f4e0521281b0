/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.dalveren.hxhapp.bean;

public class TreatmentGuideDetailBean {
}
