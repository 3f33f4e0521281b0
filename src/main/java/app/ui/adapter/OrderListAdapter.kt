/*
 * Shows OrderListBean rows with a single OrderListDelegate, handing it the OnItemClicks3 listener
 * as is instead of the OnItemClicks type used by most sibling adapters.
 */
package app.ui.adapter

import android.content.Context
import app.ui.delegate.OrderListDelegate
import com.dalveren.hxhapp.bean.OrderListBean
import com.dalveren.hxhapp.interf.OnItemClicks3
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

class OrderListAdapter (context: Context, list:  List<OrderListBean>?, listener: OnItemClicks3<OrderListBean>) : MultiItemTypeAdapter<OrderListBean>(context, list) {
        init {
            addItemViewDelegate(OrderListDelegate(listener))

        }
}
