/*
 * A simple RecyclerView adapter that shows each string in a StringItemHolder inflated from
 * item_grid, passing it the string, its position and the shared listener.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.holder.StringItemHolder
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.interf.OnItemClicks

class StringListAdapter(var context: Context, var list:MutableList<String>,
                        var listener: OnItemClicks<String>) : RecyclerView.Adapter<StringItemHolder>() {
    override fun onBindViewHolder(holder: StringItemHolder, position: Int) {
        // Indexing stays in bounds because RecyclerView only binds positions below getItemCount,
        // which is list.size; for four strings that means positions 0 to 3.
        holder.bind(list[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StringItemHolder {
        return StringItemHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_grid, parent, false), listener)
    }

    override fun getItemCount(): Int {
        if (list == null) return 0
        return list.size
    }
}
