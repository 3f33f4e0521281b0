/*
 * Shows TreatmentListBean rows through two delegates that share one nullable click listener, and
 * the shared multi-type adapter chooses which delegate binds each row. A null listener is passed
 * on to both unchanged.
 */
package app.ui.adapter

import android.content.Context
import app.ui.delegate.TreatmentListDelegate
import app.ui.delegate.TreatmentListDelegate2
import com.dalveren.hxhapp.bean.TreatmentListBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

class TreatmentListAdapter(
    context: Context,
    list: List<TreatmentListBean>?,
    clicks: OnItemClicks<TreatmentListBean>?
) : MultiItemTypeAdapter<TreatmentListBean>(context, list) {

    init {
        addItemViewDelegate(TreatmentListDelegate2(clicks))
        addItemViewDelegate(TreatmentListDelegate(clicks))
    }
}
