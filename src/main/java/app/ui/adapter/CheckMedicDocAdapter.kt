/*
 * Adapter over CheckMedicDocDoing rows that registers one CheckMedicDocDelegate. Its OnItemClicks4
 * listener also names CheckMedicToLoc, which is the same listener type CheckMedicLocAdapter takes,
 * so one handler object can serve both lists.
 */
package app.ui.adapter

import android.content.Context
import app.ui.delegate.CheckMedicDocDelegate
import com.dalveren.hxhapp.bean.CheckMedicDocDoing
import com.dalveren.hxhapp.bean.CheckMedicToLoc
import com.dalveren.hxhapp.interf.OnItemClicks4
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

class CheckMedicDocAdapter(context: Context, docs: List<CheckMedicDocDoing>?,
                           lisener: OnItemClicks4<CheckMedicToLoc, CheckMedicDocDoing>) :
        MultiItemTypeAdapter<CheckMedicDocDoing>(context, docs){
    init {
        addItemViewDelegate(CheckMedicDocDelegate(lisener))
    }

}
