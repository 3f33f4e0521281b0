/*
 * Lists ZxInfoFromPatientBean rows through a multi-type adapter that registers a single
 * ZxInfoDelegate, to which the required click listener is passed at construction.
 */
package app.ui.adapter

import android.content.Context
import app.ui.delegate.ZxInfoDelegate
import com.dalveren.hxhapp.bean.ZxInfoFromPatientBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

class ZxInfoAdapter2(
    context: Context, list: MutableList<ZxInfoFromPatientBean>?, listener: OnItemClicks<ZxInfoFromPatientBean>

) : MultiItemTypeAdapter<ZxInfoFromPatientBean>(context, list) {
    init {
        addItemViewDelegate(ZxInfoDelegate(listener))
    }
}
