/*
 * Adapts a nullable list of VideoCommentBean through MultiItemTypeAdapter, with one
 * VideoCommentDelegate that gets the non-null OnItemClicks listener.
 */
package app.ui.adapter

import android.content.Context

import com.dalveren.hxhapp.bean.VideoCommentBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

import app.ui.delegate.VideoCommentDelegate

class VideoCommentAdapter(context: Context, list: List<VideoCommentBean>?, listener: OnItemClicks<VideoCommentBean>) : MultiItemTypeAdapter<VideoCommentBean>(context, list) {

    init {
        addItemViewDelegate(VideoCommentDelegate(listener))
    }
}
