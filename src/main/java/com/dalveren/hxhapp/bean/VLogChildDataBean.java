/*
 * Page of child comments holding a total count and a list of VLogCommentBean items; totals is
 * stored separately, so it need not equal the size of childList.
 */
package com.dalveren.hxhapp.bean;

import java.util.List;

public class VLogChildDataBean {

    private int totals;
    private List<VLogCommentBean> childList;

    public List<VLogCommentBean> getChildList() {
        return childList;
    }

    public int getTotals() {
        return totals;
    }

    public void setChildList(List<VLogCommentBean> childList) {
        this.childList = childList;
    }

    public void setTotals(int totals) {
        this.totals = totals;
    }

}
