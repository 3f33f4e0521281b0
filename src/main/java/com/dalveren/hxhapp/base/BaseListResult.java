package com.dalveren.hxhapp.base;

import java.util.List;

/**
 * 分页列表返回结果体: one page of items plus the paging totals.
 */
public class BaseListResult<T> {

    public List<T> list;

    public int totalPages;
    public int pageSize;
    public int totalResults;
}
