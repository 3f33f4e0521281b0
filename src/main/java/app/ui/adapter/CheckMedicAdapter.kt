/*
 * Lists CheckMedicModle rows by adding one CheckMedicDelegate at construction. The listener handed
 * to that delegate is typed for CheckMedicInfosModle rather than for the row type CheckMedicModle.
 */
package app.ui.adapter

import android.content.Context

import app.ui.delegate.CheckMedicDelegate
import com.dalveren.hxhapp.bean.CheckMedicInfosModle
import com.dalveren.hxhapp.bean.CheckMedicModle
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

class CheckMedicAdapter(context: Context, mDatas: List<CheckMedicModle>?, listener: OnItemClicks<CheckMedicInfosModle>) : MultiItemTypeAdapter<CheckMedicModle>(context, mDatas) {

    init {
        addItemViewDelegate(CheckMedicDelegate(listener))
    }

}
