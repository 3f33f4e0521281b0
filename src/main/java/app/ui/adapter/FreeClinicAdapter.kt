/*
 * Adapts a nullable list of DrugHouseBean through MultiItemTypeAdapter, using a single
 * DrugHouseDelegate that gets the non-null OnItemClicks2 listener.
 */
package app.ui.adapter

import android.content.Context

import com.dalveren.hxhapp.bean.DrugHouseBean
import com.dalveren.hxhapp.interf.OnItemClicks2
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

import app.ui.delegate.DrugHouseDelegate

class FreeClinicAdapter(context: Context, list: List<DrugHouseBean>?, listener: OnItemClicks2<DrugHouseBean>) : MultiItemTypeAdapter<DrugHouseBean>(context, list) {

    init {
        addItemViewDelegate(DrugHouseDelegate(listener))
    }
}
