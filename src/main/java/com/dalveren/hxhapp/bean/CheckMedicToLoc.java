/*
 * Holds a list of CheckMedicDocDoing entries, each with a name, amount, task and id, together with
 * the public yiZhuAddr, no and type values. The sample below shows several entries sharing one
 * name, so any grouping by place is left to callers.
 */
package com.dalveren.hxhapp.bean;

import java.util.List;

public class CheckMedicToLoc {

    /**
     * yiZhuAddr : null
     * item : [{"name":"B超室（成都）","amt":"4.00","doing":"腹腔各器官系统检查","id":"8a8118535be7e589015be98cb1450042"},{"name":"B超室（成都）","amt":"4.00","doing":"心血管系统检查","id":"8a8118535be7e589015be98b384f0040"},{"name":"B超室（成都）","amt":"4.00","doing":"超声常规项目检查","id":"8a8118535be7e589015be98a4e100039"},{"name":"B超室（成都）","amt":"4.00","doing":"妇科检查","id":"8a8118535be7e589015c24e110240054"},{"name":"血流室（成都）","amt":"5.00","doing":"颈动脉闭塞性病变检查","id":"8a8118535bec1234015bee13acb5003c"},{"name":"血流室（成都）","amt":"5.00","doing":"胎心、胎盘、脐血流检查","id":"8a8118535bf69d72015bf8a020eb0005"},{"name":"血流室（成都）","amt":"5.00","doing":"血流常规","id":"8a8118535bc7993f015bc7b68e040006"}]
     * no : 0
     * type : 1
     */

    public String yiZhuAddr;
    /**
     * no and type are primitive ints. A missing value therefore reads as 0 and cannot be told
     * apart from a real 0.
     */
    public int no;
    public int type;
    private List<CheckMedicDocDoing> item;

    public List<CheckMedicDocDoing> getItem() {
        return item;
    }
}
