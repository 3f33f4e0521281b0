/*
 * A message list adapter that passes MessageInfoBean items to two delegates, NoticeMessageDelegate
 * and then NoticeHeaderDelegate. Both share one listener, so header and message clicks reach the
 * same callback.
 */
package app.ui.adapter

import android.content.Context
import app.ui.delegate.NoticeHeaderDelegate
import app.ui.delegate.NoticeMessageDelegate
import com.dalveren.hxhapp.bean.MessageInfoBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

class MessageInfoAdapter(
        context: Context,
        list: MutableList<MessageInfoBean>?,
        listener: OnItemClicks<MessageInfoBean>
) : MultiItemTypeAdapter<MessageInfoBean>(context, list){
    init {
        addItemViewDelegate(NoticeMessageDelegate(listener))
        addItemViewDelegate(NoticeHeaderDelegate(listener))
    }
}
