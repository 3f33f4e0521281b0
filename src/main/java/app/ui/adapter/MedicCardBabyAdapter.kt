/*
 * Passes MedicCardBabyInfoBean rows, which may be null, to MultiItemTypeAdapter. BabyInfoDelegate
 * is registered as the only item view type and holds the click listener.
 */
package app.ui.adapter

import android.content.Context
import com.dalveren.hxhapp.bean.MedicCardBabyInfoBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter
import app.ui.delegate.BabyInfoDelegate

/**
 * 展示医保卡宝宝数据
 */
class MedicCardBabyAdapter(
    context: Context,
    list: MutableList<MedicCardBabyInfoBean>?,
    listener: OnItemClicks<MedicCardBabyInfoBean>
) : MultiItemTypeAdapter<MedicCardBabyInfoBean>(context, list) {

    init {
        addItemViewDelegate(BabyInfoDelegate(listener))

    }
}
