package com.dalveren.hxhapp.bean;

/**
 * Per its note, isCheck is tested for emptiness. Any non-empty text counts, and null must be
 * checked before calling isEmpty.
 */
public class CheckMedicDocDoing {

    public String id;
    public String name;
    public String amt;  /// 金额
    public String doing;//  在哪 做什么的 地址 字段

    public String isCheck;  /// 判断isEmpty

}
