/*
 * Lists AdmissionCarItem rows through MultiItemTypeAdapter. AdmissionCarDelegate2 is its only view
 * delegate, and the click listener goes to that delegate rather than staying on the adapter.
 */
package app.ui.adapter

import android.content.Context
import com.dalveren.hxhapp.bean.AdmissionCarItem
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter
import app.ui.delegate.AdmissionCarDelegate2

class AdmissionCarAdapter2(
    context: Context,
    list: List<AdmissionCarItem>?,
    listener: OnItemClicks<AdmissionCarItem>
) : MultiItemTypeAdapter<AdmissionCarItem>(context, list) {

    init {
        addItemViewDelegate(AdmissionCarDelegate2( listener))

    }
}
