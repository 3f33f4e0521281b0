/*
 * Lists any ImgCommiteBean subtype through MultiItemTypeAdapter, with ImgCommitDelegate as the
 * single view type. The type parameter keeps the data list and the listener on the same element
 * type.
 */
package app.ui.adapter

import android.content.Context
import com.dalveren.hxhapp.bean.ImgCommiteBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter
import app.ui.delegate.ImgCommitDelegate

class ImgCommitAdapter<T:ImgCommiteBean>(
   context:Context, datas: MutableList<T>, listener: OnItemClicks<T>
) : MultiItemTypeAdapter<T>(context, datas) {

    init {
        addItemViewDelegate(ImgCommitDelegate(listener))
    }
}
