/*
 * Lists AdmissionCarItem entries in the shared multi-type adapter with one AdmissionCarDelegate,
 * so every row is bound by that delegate and its clicks go to the given listener.
 */
package app.ui.adapter

import android.content.Context
import app.ui.delegate.AdmissionCarDelegate
import com.dalveren.hxhapp.bean.AdmissionCarItem
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

    class AdmissionCarAdapter(context: Context, list: List<AdmissionCarItem>?, iSvertical:Boolean, listener: OnItemClicks<AdmissionCarItem>) : MultiItemTypeAdapter<AdmissionCarItem>(context, list) {

        init {
            addItemViewDelegate(AdmissionCarDelegate(listener))

        }
    }
