/*
 * Lists ImageSelectBean entries with two registered view delegates, ImageSelectDelegate and then
 * ImageSelectDelegate2. Both delegates share one OnItemClicks2 listener. Unlike most sibling
 * adapters, the list passed in here cannot be null.
 */
package app.ui.adapter

import android.content.Context
import com.dalveren.hxhapp.bean.ImageSelectBean
import com.dalveren.hxhapp.interf.OnItemClicks2
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter
import app.ui.delegate.ImageSelectDelegate
import app.ui.delegate.ImageSelectDelegate2

class ImageSelectAdapter(
    context: Context,
    datas: MutableList<ImageSelectBean>,
    listener: OnItemClicks2<ImageSelectBean>
) : MultiItemTypeAdapter<ImageSelectBean>(context, datas) {

    init {
        addItemViewDelegate(ImageSelectDelegate(listener))
        addItemViewDelegate(ImageSelectDelegate2(listener))
    }
}
