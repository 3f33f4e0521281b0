/*
 * Shows plain strings through a multi-type adapter with one TextDelegate; the click listener may
 * be null and is forwarded as given.
 */
package app.ui.adapter

import android.content.Context
import app.ui.delegate.TextDelegate
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

class StringListAdapter2(

    context: Context, list: MutableList<String>?, clicks: OnItemClicks<String>?

) : MultiItemTypeAdapter<String>(context, list) {
    init {
        addItemViewDelegate(TextDelegate(clicks))
    }
}
