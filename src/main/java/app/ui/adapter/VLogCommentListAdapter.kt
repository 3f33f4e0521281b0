/*
 * Adapts a nullable list of VLogCommentBean through MultiItemTypeAdapter and registers two
 * delegates that share one OnItemClicks7 listener.
 */
package app.ui.adapter

import android.content.Context

import com.dalveren.hxhapp.bean.VLogCommentBean
import com.dalveren.hxhapp.interf.OnItemClicks7
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

import app.ui.delegate.ExpandReplyDelegate
import app.ui.delegate.VLogCommentDelegate

class VLogCommentListAdapter(context: Context, mode: Int, list: List<VLogCommentBean>?, listener: OnItemClicks7<VLogCommentBean, VLogCommentBean>) : MultiItemTypeAdapter<VLogCommentBean>(context, list) {

    init {
        // Only VLogCommentDelegate receives mode; ExpandReplyDelegate gets just the listener.
        addItemViewDelegate(VLogCommentDelegate(mode, listener))
        addItemViewDelegate(ExpandReplyDelegate(listener))
    }
}
