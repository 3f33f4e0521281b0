/*
 * Shows ZxInfoFromPatientBean messages through one ZxInfoDelegate that receives the listener. The
 * msgs list may be null and goes unchanged to MultiItemTypeAdapter.
 */
package app.ui.adapter

import android.content.Context
import app.ui.delegate.ZxInfoDelegate
import com.dalveren.hxhapp.bean.ZxInfoFromPatientBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

class ZxInfoAdapter (context: Context, msgs: List<ZxInfoFromPatientBean>?, listener: OnItemClicks<ZxInfoFromPatientBean>)
    : MultiItemTypeAdapter<ZxInfoFromPatientBean>(context, msgs){
    init {
        addItemViewDelegate(ZxInfoDelegate(listener))
    }

}
