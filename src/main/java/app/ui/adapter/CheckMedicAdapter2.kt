/*
 * Rows are CheckMedicModle items, but the listener given to CheckMedicModelDelegate is typed on
 * CheckMedicInfosModle, so clicks report that inner type. The type string is passed to the
 * delegate unchanged.
 */
package app.ui.adapter

import android.content.Context
import app.ui.delegate.CheckMedicModelDelegate
import com.dalveren.hxhapp.bean.CheckMedicInfosModle
import com.dalveren.hxhapp.bean.CheckMedicModle
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

//检查、检验的列表
class CheckMedicAdapter2(context: Context, type: String, list :MutableList<CheckMedicModle>?,
                         listener: OnItemClicks<CheckMedicInfosModle>)
    : MultiItemTypeAdapter<CheckMedicModle>(context, list){
    init {
        addItemViewDelegate(CheckMedicModelDelegate(type, listener))
    }

}
