/*
 * Adapts a nullable list of TreeNode<String, ApplyExamineItemBean> through MultiItemTypeAdapter
 * and registers two delegates. Unlike its sibling adapters, this one takes a non-null
 * OnItemClicks3 listener.
 */
package app.ui.adapter

import android.content.Context

import com.dalveren.hxhapp.bean.ApplyExamineItemBean
import com.dalveren.hxhapp.interf.OnItemClicks3
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

import com.wcs.scu.multileveltreelibrary.TreeNode
import app.ui.delegate.ApplyExamineCheckDelegate
import app.ui.delegate.ApplyExamineDelegate

class ApplyExamineListAdapter(context: Context, checkable:Boolean, list: List<TreeNode<String, ApplyExamineItemBean>>?, listener: OnItemClicks3<TreeNode<String, ApplyExamineItemBean>>) : MultiItemTypeAdapter<TreeNode<String, ApplyExamineItemBean>>(context, list) {

    /**
     * The same listener instance goes to both delegates, and only the check delegate also gets the
     * checkable flag.
     */
    init {
        addItemViewDelegate(ApplyExamineDelegate(listener))
        addItemViewDelegate(ApplyExamineCheckDelegate(checkable, listener))
    }
}
