/*
 * Lists SimpleKeyValue pairs through MultiItemTypeAdapter. KeyValueItemDelegate is the single view
 * type and receives the click listener.
 */
package app.ui.adapter

import android.content.Context
import com.dalveren.hxhapp.bean.SimpleKeyValue
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter
import app.ui.delegate.KeyValueItemDelegate

class SimpleKeyValueAdapter(
    context: Context,
    list: List<SimpleKeyValue>?,
    listener: OnItemClicks<SimpleKeyValue>
) : MultiItemTypeAdapter<SimpleKeyValue>(context, list) {

    init {
        addItemViewDelegate(KeyValueItemDelegate(listener))

    }
}
