/*
 * Adapter for DocSchoolItemBean lists that registers two delegates, DocSchoolDelegate and
 * DocSchoolItemDelegate. Each one receives this adapter, the canScroll and multiLine flags, and
 * the same listener. The inherited MultiItemTypeAdapter decides which of the two draws a given
 * item.
 */
package app.ui.adapter

import android.content.Context
import app.ui.delegate.DocSchoolDelegate
import app.ui.delegate.DocSchoolItemDelegate
import com.dalveren.hxhapp.bean.DocSchoolItemBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

class DocSchoolAdapter(context: Context, items: List<DocSchoolItemBean>?, canScroll: Boolean,
                       multiLine: Boolean, listener: OnItemClicks<DocSchoolItemBean>) :
        MultiItemTypeAdapter<DocSchoolItemBean>(context, items){
    init {
        addItemViewDelegate(DocSchoolDelegate(this, canScroll, multiLine, listener))
        addItemViewDelegate(DocSchoolItemDelegate(this, canScroll, multiLine, listener))
    }


}
