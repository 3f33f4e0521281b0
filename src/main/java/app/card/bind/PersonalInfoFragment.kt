package app.card.bind

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.dialog.PopupHelper
import app.util.CommonUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import kotlin.math.roundToInt

/**
 * The patient's personal details for a card: gender, marital status and the relationship to the
 * account holder, each picked with PickerPopupAdapter. Confirming hands "gender", "married",
 * "relation" and "contactsName" back to the previous page. The form is built in code.
 */
class PersonalInfoFragment : BaseFragment() {
    private var listener: FragmentChangeLisener? = null
    private var gender = 0
    private var maritalStatus = ""

    private lateinit var genderText: TextView
    private lateinit var marriageText: TextView
    private lateinit var relationshipText: TextView
    private lateinit var contactsEdit: EditText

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

    override fun getLayoutId(): Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = inflater.context
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        val form = LinearLayout(context)
        form.orientation = LinearLayout.VERTICAL
        form.setPadding(padding, padding, padding, padding)
        genderText = addPicker(form, "性别", padding) {
            showPicker(it, "性别", listOf(resources.getString(R.string.i_man), resources.getString(R.string.i_woman), "未知的性别", "未说明的性别"), "genderSelect")
        }
        marriageText = addPicker(form, "婚姻状况", padding) {
            showPicker(it, "婚姻状况", listOf(resources.getString(R.string.i_unmarried), resources.getString(R.string.i_married),
                resources.getString(R.string.i_divorce), resources.getString(R.string.i_widow), resources.getString(R.string.i_non_stated)), "marriageSelect")
        }
        relationshipText = addPicker(form, "与本人关系", padding) {
            showPicker(it, "与本人关系", listOf("本人", "父母", "子女", "配偶", "其他"), "relationshipSelect")
        }
        // Shown once a relationship is picked (see PickerSelectListener).
        val relationshipLay = ConstraintLayout(context)
        relationshipLay.id = R.id.relationshipLay
        relationshipLay.visibility = View.GONE
        contactsEdit = EditText(context)
        contactsEdit.hint = "联系人姓名"
        relationshipLay.addView(contactsEdit, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        form.addView(relationshipLay)
        val commit = Button(context)
        commit.text = resources.getString(R.string.confirmBtn)
        commit.setOnClickListener { commit() }
        form.addView(commit)
        val scroll = ScrollView(context)
        scroll.addView(form)
        return scroll
    }

    private fun addPicker(form: LinearLayout, hint: String, padding: Int, onClick: (TextView) -> Unit): TextView {
        val text = TextView(form.context)
        text.hint = hint
        text.setPadding(0, padding, 0, padding)
        text.setOnClickListener { onClick(text) }
        form.addView(text)
        return text
    }

    private fun showPicker(target: TextView, title: String, items: List<String>, selectType: String) {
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
        bundle.putString("gender", if (gender > 0) gender.toString() else "")
        bundle.putString("married", maritalStatus)
        bundle.putString("relation", relationshipText.text.toString())
        bundle.putString("contactsName", contactsEdit.text.toString().trim())
        if (listener != null) {
            listener?.backLastPageWithBund(bundle)
        } else {
            mActivity.finishAfterTransition()
        }
    }

    override fun initWeight(view: View) {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? FragmentChangeLisener
    }
}
