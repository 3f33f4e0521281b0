/*
 * A node in a region tree. Each node holds its own ID and name, its parent's ID, a string of all
 * ancestor IDs, a child flag and a list of child nodes. As a CityItem it supplies regionName as
 * its city name.
 */
package com.dalveren.hxhapp.base;

import com.dalveren.hxhapp.widget.addressselector.CityItem;

import java.util.List;

/**
 * <p>用法：用于数据模型的封装。</p>
 */
public class RegionBean implements CityItem{

	 /**
     * 父节点的Id
     */
    private String parentId;

    /**
     * 所有父节点Id
     */
    private String parentIds;

    /**
     * 节点的地区Id
     */
    private String regionId;

    /**
     * 节点的地区名称
     */
    private String regionName;

    /**
     * 是否有子节点
     */
    private boolean hasChild;

    /**
     * 子节点列表
     */
    public List<RegionBean> Child;

	public String getParentId() {
		return parentId;
	}

	public String getParentIds() {
		return parentIds;
	}

	public String getRegionId() {
		return regionId;
	}

	public String getRegionName() {
		return regionName;
	}

	public boolean isHasChild() {
		return hasChild;
	}

	/**
	 * Returns the same value as getRegionName.
	 */
	@Override
	public String getCityName(){
		return regionName;
	}
}
