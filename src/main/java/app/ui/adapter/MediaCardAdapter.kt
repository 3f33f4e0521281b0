/*
 * A card list for MediaCardBean items with three delegates: MediaCardDelegate2 and
 * MediaCardDelegate3, both given false flags and this adapter, plus a TitleTextDelegate labelled
 * with the h_card_add string. Unlike LoopMediaCardAdapter, count and binding come straight from
 * the parent.
 */
package app.ui.adapter

import android.content.Context
import app.ui.delegate.MediaCardDelegate2
import app.ui.delegate.MediaCardDelegate3
import app.ui.delegate.TitleTextDelegate
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.interf.OnItemClicks5
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

class MediaCardAdapter(context: Context, isGrid: Boolean, mediaCardBeanList: List<MediaCardBean>?,
                       listener: OnItemClicks5<MediaCardBean>)
    : MultiItemTypeAdapter<MediaCardBean>(context, mediaCardBeanList){
    init {
        addItemViewDelegate(MediaCardDelegate2(listener, false, false, this))
        addItemViewDelegate(MediaCardDelegate3(listener, false, false, this))
        addItemViewDelegate(TitleTextDelegate(listener, R.string.h_card_add))
    }

}
