package com.dalveren.hxhapp.bean;

/**
 * 诊疗流程
 */

public class TreatmentGuideBean {
}
