/*
 * Shows CommentsBean rows through a multi-type adapter whose only delegate, CommentDelegate,
 * receives the click listener passed to the constructor.
 */
package app.ui.adapter

import android.content.Context
import app.ui.delegate.CommentDelegate
import com.dalveren.hxhapp.bean.CommentsBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

class CommentsAdapter(

    context: Context, list: MutableList<CommentsBean>?, listener: OnItemClicks<CommentsBean>

) : MultiItemTypeAdapter<CommentsBean>(context, list) {
    init {
        addItemViewDelegate(CommentDelegate(listener))
    }
}
