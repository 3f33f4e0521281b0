/*
 * Shows a UnitsBaseBean subtype's unitsName in item_units_choose and reports the item through a
 * touch listener rather than a click listener. Each touch event is logged. A down is consumed so
 * that the view keeps receiving the gesture, and the up passes the bean and position to the
 * optional clickListener. Other actions, such as move or cancel, return false.
 */
package app.ui.delegate

import android.util.Log
import android.view.MotionEvent
import android.view.View
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.UnitsBaseBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class UnitsTouchDelegate<T : UnitsBaseBean>(val clickListener: OnItemClicks<T>?)
    : ItemViewDelegate<T> {

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_units_choose
    }

    override fun isForViewType(bean: T?, position: Int): Boolean {
        return true
    }

    override fun convert(holder: NormalViewHolder?, bean: T?, position: Int) {
        holder?.setText(R.id.tv_loca_name, bean?.unitsName)

        // Returning true for down and up means the view's own click handling does not run for
        // those events.
        holder?.itemView!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                Log.e("PopupMultiItemAdapter", "onTouch")
                // consume down, report the item on up
                when (event!!.action) {
                    MotionEvent.ACTION_DOWN->{
                    }

                    // The up reports the item wherever the finger lifts, since no bounds check is
                    // made. bean!! throws when the bound bean is null.
                    MotionEvent.ACTION_UP -> {
                       clickListener?.invoke(bean!!, position )
                    }
                    else -> {
                        // Returning false for move, cancel and other actions leaves them to the
                        // view's default handling.
                        return false
                    }
                }
                return true
            }
        })

    }
}
