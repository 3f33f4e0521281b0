/*
 * A RecyclerView adapter for the share grid. Each cell is a ShareGvHolder inflated from
 * item_share_grid with the shared listener, then bound to the list entry at its position.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.holder.ShareGvHolder
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ShareGvItem
import com.dalveren.hxhapp.interf.OnItemClicks

//分享页面的适配器
class ShareGridAdapter(var context: Context, var list :List<ShareGvItem<String>>,
                       var listener: OnItemClicks<ShareGvItem<String>>) :
        RecyclerView.Adapter<ShareGvHolder>() {
    override fun onBindViewHolder(holder: ShareGvHolder, position: Int) {
        // No null check is needed here because list has a non-null type, unlike items in
        // CategoryTreeAdapter2. Positions stay below list.size because getItemCount returns that
        // size.
        holder.bind(list.get(position), position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareGvHolder {
        return ShareGvHolder(LayoutInflater.from(context).inflate(R.layout.item_share_grid, parent, false), listener)
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
