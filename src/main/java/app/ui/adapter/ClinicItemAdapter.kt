/*
 * Adapts a nullable list of FreeClinicItemBean through MultiItemTypeAdapter, with a single
 * FreeClinicDelegate that receives the non-null OnItemClicks listener.
 */
package app.ui.adapter

import android.content.Context

import com.dalveren.hxhapp.bean.FreeClinicItemBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

import app.ui.delegate.FreeClinicDelegate

class ClinicItemAdapter(context: Context, list: List<FreeClinicItemBean>?, listener: OnItemClicks<FreeClinicItemBean>) : MultiItemTypeAdapter<FreeClinicItemBean>(context, list) {

    init {
        addItemViewDelegate(FreeClinicDelegate(listener))
    }
}
