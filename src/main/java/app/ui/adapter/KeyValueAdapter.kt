/*
 * Adapts a nullable list of SimpleKeyValue through MultiItemTypeAdapter, with a single
 * KeyValueItemDelegate that receives the non-null OnItemClicks listener.
 */
package app.ui.adapter

import android.content.Context

import com.dalveren.hxhapp.bean.SimpleKeyValue
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

import app.ui.delegate.KeyValueItemDelegate

class KeyValueAdapter(context: Context, list: List<SimpleKeyValue>?, listener: OnItemClicks<SimpleKeyValue>) : MultiItemTypeAdapter<SimpleKeyValue>(context, list) {

    init {
        addItemViewDelegate(KeyValueItemDelegate(listener))
    }
}
