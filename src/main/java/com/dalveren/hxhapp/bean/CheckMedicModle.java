/*
 * Groups one fee category, holding its description, amount text, id and fee id, together with the
 * CheckMedicInfosModle order lines returned by getYiZhus. Only getters are declared.
 */
package com.dalveren.hxhapp.bean;

import java.util.List;

public class CheckMedicModle {
    /**
     * cateDesc : 药品费
     * cateAmt : 235.00
     * id : 2c94826d5fd58f84015fde9cd9580001
     */
    private String cateDesc;
    private String cateAmt;//空
    private String id;
    private String feesId;  /// feesId 类型 +id 才是 唯一的
    /**
     * yiZhus is null when no list was assigned. Callers looping over getYiZhus must check for null
     * first.
     */
    private List<CheckMedicInfosModle> yiZhus;

    public String getCateDesc() {
        return cateDesc;
    }

    public String getCateAmt() {
        return cateAmt;
    }

    public String getId() {
        return id;
    }

    public List<CheckMedicInfosModle> getYiZhus() {
        return yiZhus;
    }

    public String getFeesId() {
        return feesId;
    }

}
