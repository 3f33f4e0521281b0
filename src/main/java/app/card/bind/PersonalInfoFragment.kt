/*
 * gender and maritalStatus change only through the public setters, while the relationship is read
 * back from its label. Each picker opens a PickerPopupAdapter that receives this fragment, the
 * target text view and a selectType key that tells the three pickers apart. commit packs the state
 * into a Bundle and returns it through backLastPageWithBund. Without a FragmentChangeLisener host,
 * it finishes the activity and returns no data.
 */
package app.card.bind

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.dialog.PopupHelper
import app.util.CommonUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import kotlinx.android.synthetic.main.fragment_personal_info.*
import kotlin.math.roundToInt

/**
 * The patient's personal details for a card: gender, marital status and the relationship to the
 * account holder, each picked with PickerPopupAdapter. Confirming hands "gender", "married",
 * "relation" and "contactsName" back to the previous page.
 */
class PersonalInfoFragment : BaseFragment() {
    private var listener: FragmentChangeLisener? = null
    /**
     * 0 means unset.
     */
    private var gender = 0
    /**
     * Sent as is, so it stays empty if the setter never ran.
     */
    private var maritalStatus = ""

    companion object {
        fun newInstance(bundle: Bundle?): PersonalInfoFragment {
            val fragment = PersonalInfoFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    fun setGender(gender: Int) {
        this.gender = gender
    }

    fun setMaritalStatus(status: String) {
        maritalStatus = status
    }

    override fun getLayoutId(): Int = R.layout.fragment_personal_info

    private fun showPicker(target: TextView, title: String, items: List<String>, selectType: String) {
        // The popup is as wide as the smaller screen side and 40% of the larger as high; for a
        // larger side of 2000 px that gives 800.
        val height = CommonUtils.getMaxScreenSize(mActivity)
        PopupHelper.getBuilder()
            .setLayoutResId(R.layout.dialog_picker_pop)
            .setSize(CommonUtils.getMinScreenSize(mActivity), (height * 0.4f).roundToInt())
            .setChildCallback(PickerPopupAdapter(this, title, items, target, selectType))
            .setDimBackground(true)
            .setDimAmount(0.7f)
            .show(mActivity).showAtBottom(target)
    }

    private fun commit() {
        val bundle = Bundle()
        // Zero or negative is sent as an empty string; 2 becomes "2".
        bundle.putString("gender", if (gender > 0) gender.toString() else "")
        bundle.putString("married", maritalStatus)
        // Sends the shown label, not a code.
        bundle.putString("relation", relationshipText.text.toString())
        bundle.putString("contactsName", contactsEdit.text.toString().trim())
        if (listener != null) {
            listener?.backLastPageWithBund(bundle)
        } else {
            mActivity.finishAfterTransition()
        }
    }

    override fun initWeight(view: View) {
        genderText.setOnClickListener {
            // Four choices, keyed "genderSelect".
            showPicker(genderText, "性别", listOf(resources.getString(R.string.i_man), resources.getString(R.string.i_woman), "未知的性别", "未说明的性别"), "genderSelect")
        }
        marriageText.setOnClickListener {
            showPicker(marriageText, "婚姻状况", listOf(resources.getString(R.string.i_unmarried), resources.getString(R.string.i_married),
                resources.getString(R.string.i_divorce), resources.getString(R.string.i_widow), resources.getString(R.string.i_non_stated)), "marriageSelect")
        }
        relationshipText.setOnClickListener {
            showPicker(relationshipText, "与本人关系", listOf("本人", "父母", "子女", "配偶", "其他"), "relationshipSelect")
        }
        btnCommit.setOnClickListener { commit() }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? FragmentChangeLisener
    }
}
