/*
 * Shows a list of AttentitionDocBean items by giving the inherited MultiItemTypeAdapter one
 * DoctorAttentionDelegate that holds the click listener. The docs list may be null.
 */
package app.ui.adapter

import android.content.Context
import app.ui.delegate.DoctorAttentionDelegate
import com.dalveren.hxhapp.bean.AttentitionDocBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

class AttentionDocAdapter(context: Context, docs:List<AttentitionDocBean>?,
                          listener: OnItemClicks<AttentitionDocBean>)
    : MultiItemTypeAdapter<AttentitionDocBean>(context, docs){
    init {
        addItemViewDelegate(DoctorAttentionDelegate(listener))
    }

}
