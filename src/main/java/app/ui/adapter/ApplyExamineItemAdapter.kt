/*
 * Adapts a nullable list of plain ApplyExamineItemBean items through MultiItemTypeAdapter, with
 * one ApplyExamineItemDelegate that gets the nullable OnItemClicks callback.
 */
package app.ui.adapter

import android.content.Context

import com.dalveren.hxhapp.bean.ApplyExamineItemBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

import app.ui.delegate.ApplyExamineItemDelegate

class ApplyExamineItemAdapter(context: Context, list: List<ApplyExamineItemBean>?, clicks: OnItemClicks<ApplyExamineItemBean>?) : MultiItemTypeAdapter<ApplyExamineItemBean>(context, list) {

    init {
        addItemViewDelegate(ApplyExamineItemDelegate(clicks))
    }
}
