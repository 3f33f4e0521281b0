/*
 * Adds one TreatmentProcessDelegate to the MultiItemTypeAdapter base at construction and passes it
 * the nullable OnItemClicks2 listener. The rows are TreatmentProcessBean items, and the list may
 * be null.
 */
package app.ui.adapter

import android.content.Context

import app.ui.delegate.TreatmentProcessDelegate
import com.dalveren.hxhapp.bean.TreatmentProcessBean
import com.dalveren.hxhapp.interf.OnItemClicks2
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

// 治疗流程
class TreatmentProcessAdapter(context: Context, mDatas: List<TreatmentProcessBean>?, clicks: OnItemClicks2<TreatmentProcessBean>?) : MultiItemTypeAdapter<TreatmentProcessBean>(context, mDatas) {

    init {
        addItemViewDelegate(TreatmentProcessDelegate(clicks))
    }

}
