/*
 * A plain RecyclerView adapter over tree Nodes keyed by String that carry CategroyTreeBean data.
 * Each row is a CategoryTreeHolder inflated from item_gv_categroy_parent and given the shared
 * listener. setData replaces the whole list and redraws it.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.holder.CategoryTreeHolder
import com.wcs.scu.multileveltreelibrary.Node
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.CategroyTreeBean
import com.dalveren.hxhapp.interf.OnItemClicks

class CategoryTreeAdapter2(var context: Context,
                           var items: List<Node<String, CategroyTreeBean>>?,
                           var listener: OnItemClicks<Node<String, CategroyTreeBean>>) :
        RecyclerView.Adapter<CategoryTreeHolder>() {
    override fun onBindViewHolder(holder: CategoryTreeHolder, position: Int) {
        // The non-null assertion holds because getItemCount returns 0 for a null items list, so
        // RecyclerView never asks to bind a row in that case.
        holder.bind(items!!.get(position), position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryTreeHolder {
        return CategoryTreeHolder(context, LayoutInflater.from(context)
                .inflate(R.layout.item_gv_categroy_parent, parent, false), listener)
    }

    fun setData(data: List<Node<String, CategroyTreeBean>>){
        items = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        if (items == null) return 0
        return items!!.size
    }
}
