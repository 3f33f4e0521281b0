/*
 * Draws CheckMedicInfosModle entries through one CheckMedicInfoDelegate. Its listener uses the
 * same item type that CheckMedicAdapter2 reports on clicks. A null list goes straight to the
 * parent.
 */
package app.ui.adapter

import android.content.Context
import app.ui.delegate.CheckMedicInfoDelegate
import com.dalveren.hxhapp.bean.CheckMedicInfosModle
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

//检查检验详细信息列表
class CheckMedicInfoAdapter2(context: Context, list : MutableList<CheckMedicInfosModle>?,
                             listener: OnItemClicks<CheckMedicInfosModle>) :
        MultiItemTypeAdapter<CheckMedicInfosModle>(context, list){
    init {
        addItemViewDelegate(CheckMedicInfoDelegate(listener))
    }

}
