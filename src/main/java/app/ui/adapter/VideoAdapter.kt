/*
 * Adapts a nullable list of VideoModel through MultiItemTypeAdapter, using a single
 * VideoItemDelegate that receives the non-null OnItemClicks listener.
 */
package app.ui.adapter

import android.content.Context

import com.dalveren.hxhapp.bean.VideoModel
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

import app.ui.delegate.VideoItemDelegate

class VideoAdapter(context: Context, list: List<VideoModel>?, listener: OnItemClicks<VideoModel>) : MultiItemTypeAdapter<VideoModel>(context, list) {

    init {
        addItemViewDelegate(VideoItemDelegate(listener))
    }
}
