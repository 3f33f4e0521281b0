/*
 * Displays NumSourceBean rows using one NumSourceDelegate registered at construction, so every row
 * shares that layout and sends its clicks to the given listener.
 */
package app.ui.adapter

import android.content.Context
import app.ui.delegate.NumSourceDelegate
import com.dalveren.hxhapp.bean.NumSourceBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

class NumSourceAdapter(context: Context, list:  List<NumSourceBean>?, listener: OnItemClicks<NumSourceBean>) : MultiItemTypeAdapter<NumSourceBean>(context, list) {
    init {
       addItemViewDelegate(NumSourceDelegate(listener))

    }

}
