/*
 * Adapts a nullable list of TreeNode<String, ApplyExamineItemBean> through MultiItemTypeAdapter
 * and registers a tree delegate and a check delegate. It also holds a checkType value that callers
 * can change only through setCheckType.
 */
package app.ui.adapter

import android.content.Context

import com.dalveren.hxhapp.bean.ApplyExamineItemBean
import com.dalveren.hxhapp.interf.OnItemClicks3
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

import com.wcs.scu.multileveltreelibrary.TreeNode
import app.ui.delegate.ApplyExamineCheckDelegate
import app.ui.delegate.ApplyExamineTreeDelegate

class ApplyExamineGroupAdapter(context: Context, checkable:Boolean, list: List<TreeNode<String, ApplyExamineItemBean>>?, clicks: OnItemClicks3<TreeNode<String, ApplyExamineItemBean>>?) : MultiItemTypeAdapter<TreeNode<String, ApplyExamineItemBean>>(context, list) {

    /** 100: several children may be picked; 200: one. */
    var checkType = 200
        private set

    /**
     * Both delegates get the same checkable flag and callback, so clicks from either kind of row
     * go to one OnItemClicks3 listener.
     */
    init {
        addItemViewDelegate(ApplyExamineTreeDelegate(context, checkable, clicks))
        addItemViewDelegate(ApplyExamineCheckDelegate(checkable, clicks))
    }

    /**
     * Callers can only change checkType through this method because the property setter is
     * private; the value is stored as given, with no check that it is 100 or 200.
     */
    fun setCheckType(type: Int) {
        checkType = type
    }
}
