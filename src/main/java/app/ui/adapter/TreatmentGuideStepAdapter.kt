/*
 * Lists TreatmentGuideStepBean rows through one TreatmentStepDelegate, which is given stepCount
 * and the nullable click listener. Unlike the other adapters here, this one takes a non-null data
 * list.
 */
package app.ui.adapter

import android.content.Context

import app.ui.delegate.TreatmentStepDelegate
import com.dalveren.hxhapp.bean.TreatmentGuideStepBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

class TreatmentGuideStepAdapter(context: Context, stepCount: Int, datas: List<TreatmentGuideStepBean>, clicks: OnItemClicks<TreatmentGuideStepBean>?) : MultiItemTypeAdapter<TreatmentGuideStepBean>(context, datas) {

    init {
        addItemViewDelegate(TreatmentStepDelegate(stepCount, clicks))
    }

}
