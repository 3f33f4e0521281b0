/*
 * Adapts a nullable list of VLogCommentBean through MultiItemTypeAdapter and registers two
 * delegates.
 */
package app.ui.adapter

import android.content.Context

import com.dalveren.hxhapp.bean.VLogCommentBean
import com.dalveren.hxhapp.interf.OnItemClicks2
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

import app.ui.delegate.CommentItemDelegate
import app.ui.delegate.VLogCommentDelegate2

class VLogCommentAdapter(context: Context, list: List<VLogCommentBean>?, listener: OnItemClicks2<VLogCommentBean>) : MultiItemTypeAdapter<VLogCommentBean>(context, list) {

    /**
     * Both delegates share one OnItemClicks2 listener, so every click callback for this list lands
     * in the same handler.
     */
    init {
        addItemViewDelegate(VLogCommentDelegate2(listener))
        addItemViewDelegate(CommentItemDelegate(listener))
    }
}
