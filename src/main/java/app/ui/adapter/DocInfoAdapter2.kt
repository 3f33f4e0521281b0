/*
 * Lists docInfoBean rows through a multi-type adapter that registers DoctorItemDelegate as its
 * sole delegate, handing it the click listener given at construction.
 */
package app.ui.adapter

import android.content.Context
import app.ui.delegate.DoctorItemDelegate
import com.dalveren.hxhapp.bean.docInfoBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

class DocInfoAdapter2(
    context: Context, list: MutableList<docInfoBean>?, listener: OnItemClicks<docInfoBean>

) : MultiItemTypeAdapter<docInfoBean>(context, list) {
    init {

        addItemViewDelegate(DoctorItemDelegate(listener))

    }
}
