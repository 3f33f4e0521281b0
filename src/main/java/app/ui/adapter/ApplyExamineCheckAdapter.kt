/*
 * Adapts a nullable list of TreeNode<String, ApplyExamineItemBean> for display by passing the
 * context and list to MultiItemTypeAdapter and registering one ApplyExamineCheckDelegate, which
 * gets the checkable flag and the nullable OnItemClicks3 callback.
 */
package app.ui.adapter

import android.content.Context

import com.dalveren.hxhapp.bean.ApplyExamineItemBean
import com.dalveren.hxhapp.interf.OnItemClicks3
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

import com.wcs.scu.multileveltreelibrary.TreeNode
import app.ui.delegate.ApplyExamineCheckDelegate

class ApplyExamineCheckAdapter(context: Context, checkable:Boolean, list: List<TreeNode<String, ApplyExamineItemBean>>?, clicks: OnItemClicks3<TreeNode<String, ApplyExamineItemBean>>?) : MultiItemTypeAdapter<TreeNode<String, ApplyExamineItemBean>>(context, list) {

    init {
        addItemViewDelegate(ApplyExamineCheckDelegate(checkable, clicks))
    }
}
