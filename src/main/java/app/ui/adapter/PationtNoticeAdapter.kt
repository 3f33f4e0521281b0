/*
 * Lists PationtNoticeItem rows by adding one PatientNoticeDelegate, given the OnItemClicks2
 * listener, to the MultiItemTypeAdapter base when the adapter is constructed.
 */
package app.ui.adapter

import android.content.Context

import app.ui.delegate.PatientNoticeDelegate
import com.dalveren.hxhapp.bean.PationtNoticeItem
import com.dalveren.hxhapp.interf.OnItemClicks2
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

class PationtNoticeAdapter(context: Context, mDatas: List<PationtNoticeItem>?, listener: OnItemClicks2<PationtNoticeItem>) : MultiItemTypeAdapter<PationtNoticeItem>(context, mDatas) {

    init {
        addItemViewDelegate(PatientNoticeDelegate(listener))
    }
}
