/*
 * Lists YuyueListBean rows through MultiItemTypeAdapter using one delegate, YuyueItemDelegate.
 * That delegate takes an OnItemClicks2 listener instead of OnItemClicks.
 */
package app.ui.adapter

import android.content.Context
import com.dalveren.hxhapp.bean.YuyueListBean
import com.dalveren.hxhapp.interf.OnItemClicks2
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter
import app.ui.delegate.YuyueItemDelegate

class YuyueListAdapter(
    context: Context,
    list: List<YuyueListBean>?,
  listener: OnItemClicks2<YuyueListBean>
) : MultiItemTypeAdapter<YuyueListBean>(context, list) {

    init {
        //预约列表
        addItemViewDelegate(YuyueItemDelegate(listener))

    }
}
