/*
 * A variant of MediaCardAdapter in which the two media-card delegates receive showLabel as their
 * third argument instead of false. Its third delegate is a TicketCountDelegate holding the
 * listener and this adapter, in place of the title-text delegate.
 */
package app.ui.adapter

import android.content.Context
import app.ui.delegate.MediaCardDelegate2
import app.ui.delegate.MediaCardDelegate3
import app.ui.delegate.TicketCountDelegate
import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.interf.OnItemClicks5
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

//带角标的
class MediaCardWithLabelAdapter(context: Context, showLabel: Boolean, mediaCardBeanList: List<MediaCardBean>?,
                       listener: OnItemClicks5<MediaCardBean>)
    : MultiItemTypeAdapter<MediaCardBean>(context, mediaCardBeanList){
    init {
        addItemViewDelegate(MediaCardDelegate2(listener, false, showLabel, this))
        addItemViewDelegate(MediaCardDelegate3(listener, false, showLabel,  this))
        addItemViewDelegate(TicketCountDelegate(listener, this))
    }

}
