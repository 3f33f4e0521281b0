/*
 * Lists VideoQuestionBean entries through MultiItemTypeAdapter. VideoQuestionDelegate is the only
 * item view type and receives the click listener.
 */
package app.ui.adapter

import android.content.Context
import com.dalveren.hxhapp.bean.VideoQuestionBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter
import app.ui.delegate.VideoQuestionDelegate

class VideoQuestionAdapter(
    context: Context,
    list: List<VideoQuestionBean>?,
    listener: OnItemClicks<VideoQuestionBean>
) : MultiItemTypeAdapter<VideoQuestionBean>(context, list) {

    init {
        addItemViewDelegate(VideoQuestionDelegate(listener))

    }
}
