/*
 * Displays docInfoBean rows in the shared multi-type adapter through a single DocInfoItemDelegate,
 * which gets the click listener passed to the constructor.
 */
package app.ui.adapter

import android.content.Context
import app.ui.delegate.DocInfoItemDelegate
import com.dalveren.hxhapp.bean.docInfoBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

class DocInfoAdapter(context: Context, list:  List<docInfoBean>?, listener: OnItemClicks<docInfoBean>) : MultiItemTypeAdapter<docInfoBean>(context, list) {
    init {
        addItemViewDelegate(DocInfoItemDelegate(listener))




    }

}
