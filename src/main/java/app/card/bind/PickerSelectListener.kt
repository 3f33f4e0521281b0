/*
 * Turns the item picked in the scroll wheel into a value on PersonalInfoFragment, chosen by the
 * adapter's selectType, then shows the item in the target TextView. Items are matched against the
 * fragment's localized string resources, so the list given to the adapter must hold those exact
 * strings.
 */
package app.card.bind

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.view.PickerScrollView

class PickerSelectListener(
    private val popupAdapter: PickerPopupAdapter
) : PickerScrollView.OnItemSelectListener {
    override fun onItemSelected(item: String?) {
        when (popupAdapter.selectType) {
            "marriageSelect" -> {
                // Marital codes are strings "1" to "5" in resource order, unmarried through
                // non-stated; an item matching none of them stores nothing.
                when (item) {
                    popupAdapter.fragment.resources.getString(R.string.i_unmarried) ->
                        popupAdapter.fragment.setMaritalStatus("1")
                    popupAdapter.fragment.resources.getString(R.string.i_married) ->
                        popupAdapter.fragment.setMaritalStatus("2")
                    popupAdapter.fragment.resources.getString(R.string.i_divorce) ->
                        popupAdapter.fragment.setMaritalStatus("3")
                    popupAdapter.fragment.resources.getString(R.string.i_widow) ->
                        popupAdapter.fragment.setMaritalStatus("4")
                    popupAdapter.fragment.resources.getString(R.string.i_non_stated) ->
                        popupAdapter.fragment.setMaritalStatus("5")
                }
            }
            "genderSelect" -> {
                // Codes 1 and 2 come from resource strings, while 3 and 4 match only these fixed
                // literals, which do not follow the locale.
                when (item) {
                    popupAdapter.fragment.resources.getString(R.string.i_man) ->
                        popupAdapter.fragment.setGender(1)
                    popupAdapter.fragment.resources.getString(R.string.i_woman) ->
                        popupAdapter.fragment.setGender(2)
                    "未知的性别" -> popupAdapter.fragment.setGender(3)
                    "未说明的性别" -> popupAdapter.fragment.setGender(4)
                }
            }
            "relationshipSelect" -> {
                // No value is stored for relationship; picking anything only reveals
                // relationshipLay, and nothing happens if the fragment has no view.
                val relationLay = popupAdapter.fragment.view
                    ?.findViewById<ConstraintLayout>(R.id.relationshipLay)
                relationLay?.visibility = View.VISIBLE
            }
        }
        // Runs for every selectType, matched or not, so the field always shows the latest item; a
        // null item leaves it empty.
        popupAdapter.targetView.text = item
    }
}
