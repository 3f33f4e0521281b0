/*
 * Flips a CheckMedicDocDoing's isCheck between "1" and "0" on click and swaps the row's check
 * image to match.
 */
package app.ui.delegate

import android.text.TextUtils
import android.view.View
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.CheckMedicDocDoing
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

// Toggles the item's check state and its check image
class CheckToggleListener(private val doing: CheckMedicDocDoing?, private val holder: NormalViewHolder) : View.OnClickListener {
    /**
     * Any value other than "1", including null or "0", becomes "1". With a null doing only the
     * image changes.
     */
    override fun onClick(view: View?) {
        if (TextUtils.equals("1", doing?.isCheck)) {
            doing?.isCheck = "0"
            holder.setImageResource(R.id.ivSeleted, R.drawable.shixin_not_select)
        } else {
            doing?.isCheck = "1"
            holder.setImageResource(R.id.ivSeleted, R.drawable.shixin_select)
        }
    }
}
