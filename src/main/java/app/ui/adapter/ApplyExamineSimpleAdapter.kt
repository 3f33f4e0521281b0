/*
 * Adapts a nullable list of ApplyExamineItemBean through MultiItemTypeAdapter and registers a
 * single ApplyExamineDelegate2 that gets a nullable OnItemClicks2 callback.
 */
package app.ui.adapter

import android.content.Context

import com.dalveren.hxhapp.bean.ApplyExamineItemBean
import com.dalveren.hxhapp.interf.OnItemClicks2
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

import app.ui.delegate.ApplyExamineDelegate2

class ApplyExamineSimpleAdapter(context: Context, list: List<ApplyExamineItemBean>?, clicks: OnItemClicks2<ApplyExamineItemBean>?) : MultiItemTypeAdapter<ApplyExamineItemBean>(context, list) {

    init {
        addItemViewDelegate(ApplyExamineDelegate2(clicks))
    }
}
