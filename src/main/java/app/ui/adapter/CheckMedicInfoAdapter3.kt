/*
 * Binds a list of CheckMedicInfosModle rows through a multi-type adapter that has one registered
 * delegate, MedicineInfoDelegate2.
 */
package app.ui.adapter

import android.content.Context
import app.ui.delegate.MedicineInfoDelegate2
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

class CheckMedicInfoAdapter3(
    context: Context, list: MutableList<com.dalveren.hxhapp.bean.CheckMedicInfosModle>?

) : MultiItemTypeAdapter<com.dalveren.hxhapp.bean.CheckMedicInfosModle>(context, list) {
    init {
        addItemViewDelegate(MedicineInfoDelegate2())
    }
}
