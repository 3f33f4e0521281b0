/*
 * Implements RecyclerView.Adapter directly, without MultiItemTypeAdapter. It inflates one layout
 * for every row and builds ThemedVideoHolder instances that carry the listener and type string. At
 * bind time it passes each holder its videoModule and position.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.videoModule
import com.dalveren.hxhapp.interf.OnItemClicks

import app.ui.holder.ThemedVideoHolder

class VideoListAdapter(context: Context, list: List<videoModule>, type:String,listener: OnItemClicks<videoModule>): RecyclerView.Adapter<ThemedVideoHolder>() {
    var context: Context
    /**
     * The property is nullable even though the constructor requires a non-null list, so it could
     * later be set to null; getItemCount covers that case.
     */
    var list: List<videoModule>?
    val type: String
    var listener: OnItemClicks<videoModule>

    init {
        this.context = context
        this.list = list
        this.type = type
        this.listener = listener
    }

    override fun onBindViewHolder(holder: ThemedVideoHolder, position: Int) {
        // This relies on RecyclerView only asking for positions below getItemCount; with 3 items,
        // positions run from 0 to 2.
        holder.bind(list!![position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemedVideoHolder {

        // The view is inflated with attachToRoot false because RecyclerView attaches the row
        // itself, and every row uses the same layout whatever viewType is.
        var view = LayoutInflater.from(context).inflate(R.layout.themed_video, parent, false)
        return ThemedVideoHolder(view, listener, type)
    }

    override fun getItemCount(): Int {
        // A null list gives 0 rows, so no bind call is made and the non-null assertion in
        // onBindViewHolder is never reached.
        return list?.size ?: 0
    }
}
