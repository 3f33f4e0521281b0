/*
 * Holds one page of chat messages together with its paging counts.
 */
package com.dalveren.hxhapp.activitys.jim.view;

import com.dalveren.hxhapp.bean.JimMsgBean;

import java.util.List;

public class JimMsgResult {

    public List<JimMsgBean> list;

    public int totalPages;
    public int pageSize;
    public int totalResults;
}
