/*
 * Adapts a nullable list of CheckMedicInfosModle through MultiItemTypeAdapter, using one
 * MedicineInfoDelegate; here even the Context parameter is nullable.
 */
package app.ui.adapter

import android.content.Context

import com.dalveren.hxhapp.bean.CheckMedicInfosModle
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

import app.ui.delegate.MedicineInfoDelegate

class CheckMedicInfoAdapter(context: Context?, list: List<CheckMedicInfosModle>?, clicks: OnItemClicks<CheckMedicInfosModle>?) : MultiItemTypeAdapter<CheckMedicInfosModle>(context, list) {

    init {
        addItemViewDelegate(MedicineInfoDelegate(clicks))
    }
}
