/*
 * Lists docInfoBean rows through a multi-type adapter with one delegate, DocInfoDelegate, which
 * receives the showNumSource flag, the sourceTime text and the click listener as given at
 * construction.
 */
package app.ui.adapter

import android.content.Context
import app.ui.delegate.DocInfoDelegate
import com.dalveren.hxhapp.bean.docInfoBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

class DocInfoSourceAdapter(
    context: Context,
    showNumSource: Boolean,
    sourceTime: String,
    list: MutableList<docInfoBean>?,
    listener: OnItemClicks<docInfoBean>
) :
    MultiItemTypeAdapter<docInfoBean>(context, list) {
    init {
        addItemViewDelegate(DocInfoDelegate(showNumSource, sourceTime, listener))
    }
}
