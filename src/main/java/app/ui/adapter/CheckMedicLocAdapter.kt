/*
 * The counterpart of CheckMedicDocAdapter for CheckMedicToLoc rows. The same
 * OnItemClicks4<CheckMedicToLoc, CheckMedicDocDoing> listener type goes to one
 * CheckMedicLocDelegate, which draws every row of the locs list; that list may be null.
 */
package app.ui.adapter

import android.content.Context
import app.ui.delegate.CheckMedicLocDelegate
import com.dalveren.hxhapp.bean.CheckMedicDocDoing
import com.dalveren.hxhapp.bean.CheckMedicToLoc
import com.dalveren.hxhapp.interf.OnItemClicks4
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

class CheckMedicLocAdapter(context: Context, locs: MutableList<CheckMedicToLoc>?,
                           listener: OnItemClicks4<CheckMedicToLoc, CheckMedicDocDoing>)
    : MultiItemTypeAdapter<CheckMedicToLoc>(context, locs){
    init {
        addItemViewDelegate(CheckMedicLocDelegate(listener))
    }

}
