/*
 * Callback used to tell the home screen which tab position to select.
 */
package com.dalveren.hxhapp.interf

interface ChangeHomeSelect {
    /**
     * 通知首页修改tableView位置
     */
    fun changgeHomeTable(position: Int)

}
