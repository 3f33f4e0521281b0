/*
 * Lists ApplyClinicBean rows by handing the data to MultiItemTypeAdapter. ApplyClinicDelegate is
 * registered as the single item view type and receives the click listener.
 */
package app.ui.adapter

import android.content.Context
import com.dalveren.hxhapp.bean.ApplyClinicBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter
import app.ui.delegate.ApplyClinicDelegate

class ApplyClinicAdapter(
    context: Context,
    list: List<ApplyClinicBean>?,
    listener: OnItemClicks<ApplyClinicBean>
) : MultiItemTypeAdapter<ApplyClinicBean>(context, list) {

    init {
        addItemViewDelegate(ApplyClinicDelegate(listener))

    }
}
