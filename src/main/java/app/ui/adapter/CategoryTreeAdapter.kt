/*
 * Renders a flat list of tree nodes as single-select rows, where a checked node gets the hover
 * background and bold name. A click clears every node through uncheckAll, checks the tapped one,
 * reports it to the listener and redraws the whole list. setDatas swaps in a new node list and
 * also redraws.
 */
package app.ui.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.holder.EmptyHolder
import com.wcs.scu.multileveltreelibrary.Node
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.CategroyTreeBean
import com.dalveren.hxhapp.interf.OnItemClicks

class CategoryTreeAdapter(context: Context, datas: List<Node<String, CategroyTreeBean>>, listener: OnItemClicks<Node<String, CategroyTreeBean>> ):RecyclerView.Adapter<EmptyHolder>() {
    /**
     * Nullable only by declaration: init fills it from the constructor, and getItemCount treats
     * null as zero rows.
     */
    private var datas:List<Node<String, CategroyTreeBean>>? = null
    var context:Context? = null
    var listener:OnItemClicks<Node<String, CategroyTreeBean>>? = null
    init {
        this.context = context
        this.listener = listener
        this.datas = datas
    }
    override fun onBindViewHolder(holder: EmptyHolder, position: Int) {
        val node = datas?.get(position)

        if (node != null){
            if (node.isChecked){
                // Both branches set the background and typeface because holders are recycled, so a
                // row last bound as checked would otherwise stay bold.
                holder.itemView.background = ContextCompat.getDrawable(context!!,R.drawable.lr_con_hover)
                holder.itemView.findViewById<TextView>(R.id.item_name).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            }
            else{
                holder.itemView.background = ContextCompat.getDrawable(context!!,R.drawable.lr_con)
                holder.itemView.findViewById<TextView>(R.id.item_name).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))

            }
            holder.itemView.findViewById<TextView>(R.id.item_name).text = node.name
            holder.itemView.setOnClickListener {
                // This runs before node.isChecked is read, so the value assigned to it is computed after
                // every item has been unchecked.
                uncheckAll()
                // Every node was just cleared, so this always sets true: tapping an already
                // checked node keeps it checked rather than clearing it.
                node.isChecked = !node.isChecked

                listener!!.invoke(node,position)
                // A full refresh is needed because uncheckAll may have changed rows other than the
                // one tapped.
                notifyDataSetChanged()

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmptyHolder {
        var v = LayoutInflater.from(context).inflate(R.layout.item_trees2,parent,false)
        return EmptyHolder(v)
    }
    fun setDatas(datas: List<Node<String, CategroyTreeBean>>){
        this.datas = datas
        notifyDataSetChanged()
    }
    override fun getItemCount(): Int {
        return datas?.size?:0
    }
    fun uncheckAll(){
        datas?.forEach {
            it.isChecked = false

        }

    }
}
