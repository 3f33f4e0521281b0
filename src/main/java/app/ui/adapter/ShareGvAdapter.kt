/*
 * Generic over the ShareGvItem payload T. It draws each item through one ShareGridDelegate<T>,
 * which also receives emsCount exactly as passed in.
 */
package app.ui.adapter

import android.content.Context
import app.ui.delegate.ShareGridDelegate
import com.dalveren.hxhapp.bean.ShareGvItem
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

class ShareGvAdapter<T>(context: Context, datas: List<ShareGvItem<T>>,
                        emsCount: Int, listener: OnItemClicks<ShareGvItem<T>>)
    : MultiItemTypeAdapter<ShareGvItem<T>>(context, datas){
    init {
        addItemViewDelegate(ShareGridDelegate<T>(listener, emsCount))
    }

}
