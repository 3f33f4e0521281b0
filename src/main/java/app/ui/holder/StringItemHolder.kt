/*
 * Binds a plain string into a list row, hides the row's close icon, and forwards row taps to the
 * supplied listener with the string and the position given to bind.
 */
package app.ui.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.interf.OnItemClicks

class StringItemHolder(itemView: View,
                       val clickListener: OnItemClicks<String>
                      ) :RecyclerView.ViewHolder(itemView) {
    fun bind(item: String, position: Int){
        itemView.findViewById<TextView>(R.id.item_name).run {
            text=item
        }
        itemView.findViewById<ImageView>(R.id.item_close).run {
            this.visibility= View.GONE
        }
        // Each bind replaces the previous listener, so a recycled row reports its current item and
        // position.
        itemView.setOnClickListener {
            clickListener.invoke(item,position)
        }
    }
}
