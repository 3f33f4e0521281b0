/*
 * Adapts a non-null list of ProcessNodeBean through MultiItemTypeAdapter and registers one
 * ProcessNodeDelegate.
 */
package app.ui.adapter

import android.content.Context

import com.dalveren.hxhapp.bean.ProcessNodeBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

import app.ui.delegate.ProcessNodeDelegate

class ProcessNodeAdapter(context: Context, itemCount:Int, datas: List<ProcessNodeBean>, clicks: OnItemClicks<ProcessNodeBean>?) : MultiItemTypeAdapter<ProcessNodeBean>(context, datas) {

    init {
        // The itemCount argument goes only to the delegate and does not have to match datas.size.
        addItemViewDelegate(ProcessNodeDelegate(itemCount, clicks))
    }
}
