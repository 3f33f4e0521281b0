/*
 * Lists ItemHospitalArea rows through MultiItemTypeAdapter, with HospitalAreaDelegate as the only
 * view type. It takes an OnItemClicks3 listener rather than OnItemClicks and hands it to that
 * delegate.
 */
package app.ui.adapter

import android.content.Context
import com.dalveren.hxhapp.bean.ItemHospitalArea
import com.dalveren.hxhapp.interf.OnItemClicks3
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter
import app.ui.delegate.HospitalAreaDelegate

class HospitalAreaAdapter(
    context: Context,
    list: List<ItemHospitalArea>?,
    listener: OnItemClicks3<ItemHospitalArea>
) : MultiItemTypeAdapter<ItemHospitalArea>(context, list) {

    init {
        addItemViewDelegate(HospitalAreaDelegate(listener))
    }
}
