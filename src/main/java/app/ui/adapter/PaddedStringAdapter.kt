/*
 * Shows strings through one PaddedTextDelegate built from the nullable clicks callback, spacing
 * and padingArr. spacing and padingArr also stay readable as public vals on the adapter.
 */
package app.ui.adapter

import android.content.Context
import app.ui.delegate.PaddedTextDelegate
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

class PaddedStringAdapter(context: Context, items: MutableList<String>?,
                          clicks: OnItemClicks<String>?,
                          val spacing: Float,
                          val padingArr: IntArray)
    : MultiItemTypeAdapter<String>(context, items) {

    init {
        addItemViewDelegate(PaddedTextDelegate(clicks, spacing, padingArr))
    }
}
