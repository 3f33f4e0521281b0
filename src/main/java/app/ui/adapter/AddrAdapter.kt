/*
 * Shows a list of AddrBean entries through two item delegates registered on the shared multi-type
 * adapter. Only the first delegate takes the selectMode flag, and both get the same click
 * listener.
 */
package app.ui.adapter

import android.content.Context
import app.ui.delegate.AddressDelegate
import app.ui.delegate.AddressFooterDelegate
import com.dalveren.hxhapp.bean.AddrBean
import com.dalveren.hxhapp.interf.OnItemClicks3
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

class AddrAdapter(context: Context, list: List<AddrBean>?, selectMode: Boolean, listener: OnItemClicks3<AddrBean>) : MultiItemTypeAdapter<AddrBean>(context, list) {
    init {
        addItemViewDelegate(AddressDelegate(listener,selectMode))
        addItemViewDelegate(AddressFooterDelegate(listener))
    }

}
