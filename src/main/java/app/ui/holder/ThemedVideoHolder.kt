/*
 * Binds a videoModule's title into a list row styled by a theme string fixed at construction.
 * "white" gives a small two-line gray cell that switches to white text on the selected background
 * when isSelect is set. Any other theme gives a larger white-text cell with no selection styling.
 * The state view is hidden in every branch, and row taps pass the item and its position to the
 * listener.
 */
package app.ui.holder

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.videoModule
import com.dalveren.hxhapp.interf.OnItemClicks

class ThemedVideoHolder(itemView: View,
                        val videoClickListener : OnItemClicks<videoModule>,
                        private val theme: String) :RecyclerView.ViewHolder(itemView){
    fun bind(item: videoModule,position: Int) {
        // The comparison is case-sensitive, so only the exact string "white" picks the compact
        // style; "White", for example, falls to the else branch.
        if (theme == "white"){
            itemView.findViewById<TextView>(R.id.item_content).clearComposingText()
            itemView.findViewById<TextView>(R.id.item_content).text=item.title
            itemView.findViewById<TextView>(R.id.item_content).textSize = 12f
            itemView.findViewById<TextView>(R.id.item_content).maxEms = 11
            itemView.findViewById<TextView>(R.id.item_content).setLines(2)
            // The unselected color and background are set on every bind and then overwritten below
            // when isSelect is true, so a recycled row never keeps a previous item's selected
            // look.
            itemView.findViewById<TextView>(R.id.item_content).setTextColor(ContextCompat.getColor(itemView.context, R.color.gray3))
            itemView.findViewById<TextView>(R.id.item_content).setBackgroundResource(R.drawable.icon_regular_v3)
            itemView.findViewById<TextView>(R.id.item_state).visibility= View.GONE
            item.isSelect.run {
                if (this) {
                    itemView.findViewById<TextView>(R.id.item_content).setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
                    itemView.findViewById<TextView>(R.id.item_content).setBackgroundResource(R.drawable.patient_selected)
                    itemView.findViewById<TextView>(R.id.item_state).visibility= View.GONE
                }

            }
        }else{
            itemView.findViewById<TextView>(R.id.item_content).text=item.title
            itemView.findViewById<TextView>(R.id.item_content).textSize = 16f
            itemView.findViewById<TextView>(R.id.item_content).setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
            itemView.findViewById<TextView>(R.id.item_content).setBackgroundResource(R.drawable.patient_edit_info_icon_bg)
            itemView.findViewById<TextView>(R.id.item_state).visibility= View.GONE
        }

        itemView.setOnClickListener {
            videoClickListener.invoke(item,position)
        }
    }

}
