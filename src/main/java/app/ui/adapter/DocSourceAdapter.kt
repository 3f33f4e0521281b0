/*
 * Lists DocSourceBean rows by passing the data to MultiItemTypeAdapter. DocSourceDelegate is
 * registered as the single item view type and holds the click listener.
 */
package app.ui.adapter

import android.content.Context
import com.dalveren.hxhapp.bean.DocSourceBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter
import app.ui.delegate.DocSourceDelegate

class DocSourceAdapter(
    context: Context,
    list: List<DocSourceBean>?,
    listener: OnItemClicks<DocSourceBean>
) : MultiItemTypeAdapter<DocSourceBean>(context, list) {

    init {
        addItemViewDelegate(DocSourceDelegate(listener))
    }
}
