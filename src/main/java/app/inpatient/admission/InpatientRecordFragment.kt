/*
 * Shows one inpatient admission record as a vertical key/value list. The factory stores a Bundle
 * as the fragment's arguments. initWeight then sets up the status bar and title bar, creates the
 * adapter, reads "inpatientType" and an AdmissionCarItem from the arguments, and builds rows whose
 * extra fields depend on the item's state code. showDetailList replaces whatever is in contentLay
 * with a freshly inflated summary layout bound to that adapter, and the back button returns
 * through the host's FragmentChangeLisener.
 */
package app.inpatient.admission

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.SimpleKeyValueAdapter
import app.util.StatusBarUtils
import app.widget.decoration.DividerItemDecoration
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.AdmissionCarItem
import com.dalveren.hxhapp.bean.SimpleKeyValue
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks

class InpatientRecordFragment : BaseFragment() {

    /**
     * Set on attach from the host; the back button falls back to finishing the activity when this
     * is null.
     */
    var listener: FragmentChangeLisener? = null
    /**
     * Handed to the adapter as its row click callback.
     */
    private inner class ItemClickListener : OnItemClicks<SimpleKeyValue> {
        override fun invoke(item: SimpleKeyValue, position: Int) {
        }
    }
    /**
     * Created in initWeight before any rows are built; showDetailList binds it to the RecyclerView
     * and feeds it data, so a null adapter leaves the list empty.
     */
    private var adapter: SimpleKeyValueAdapter? = null
    /**
     * Overwritten whenever arguments exist: a missing "inpatientType" key yields "", so no rows
     * are shown.
     */
    private var inpatientType = "hospital"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Unchecked cast: a host that does not implement FragmentChangeLisener throws
        // ClassCastException here.
        listener = context as FragmentChangeLisener
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Limits this assignment to API levels below 23, where the Activity overload is the one
        // used for attaching.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            listener = activity as FragmentChangeLisener
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_inpatientoperate_info
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The Bundle should carry "inpatientType" and the "AdmissionCarItem" parcelable. A null
         * bundle leaves arguments null, and initWeight then builds no rows.
         */
        fun newInstance(bundle: Bundle?): InpatientRecordFragment {
            val meFragment = InpatientRecordFragment()
            meFragment.arguments = bundle
            return meFragment
        }
    }


    private fun showDetailList(list: List<SimpleKeyValue>) {
        // If getView() is null, layout is null and the inflated view is never added.
        val layout = getView()?.findViewById<LinearLayout>(R.id.contentLay)
        // Clears earlier content so repeated calls show only the latest list.
        layout?.removeAllViews()
        val mInflater = LayoutInflater.from(mActivity)
        // Inflated with no parent, so its root layout params are not applied and the view is
        // attached manually at the end.
        val  view = mInflater.inflate(R.layout.summary_infos_layout, null)
        //标题
        val tvTitle  = view?.findViewById<TextView>(R.id.tv_title)
        //内容
        val rvContent = view?.findViewById<RecyclerView>(R.id.rv_content)
        //底部
        val lyBottom = view?.findViewById<ConstraintLayout>(R.id.clay_bottom)
        //    提示
        val tvTips = view?.findViewById<TextView>(R.id.tv_tips)
        //    按钮
        val btnRemind = view?.findViewById<TextView>(R.id.btn_remind)

        //隐藏标题
        tvTitle?.visibility = View.GONE
        rvContent?.visibility = View.VISIBLE
        lyBottom?.visibility = View.GONE

        // A fresh view is inflated on every call, so this decoration is added only once per
        // RecyclerView.
        val greyDivider = DividerItemDecoration(
            ContextCompat.getColor(mActivity, R.color.grey_f2),
            3,
            0,
            0
        )
        // Draws dividers only between rows, not above the first row or below the last.
        greyDivider.setShowFirstDivider(false)
        greyDivider.setShowLastDivider(false)
        rvContent?.addItemDecoration(greyDivider)

        rvContent?.visibility = View.VISIBLE
        rvContent?.layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        rvContent?.adapter = adapter
        // Passes a mutable copy of the list, so later changes to the caller's list do not reach
        // the adapter.
        adapter?.setmData(list.toMutableList())
        layout?.addView(view)
    }

    private fun setupTitleBar() {
        // Looks up views through the fragment's root, so this must run after the root view exists.
        view?.findViewById<TextView>(R.id.tv_title)?.text = "住院记录"
        val backImg = view?.findViewById<ImageView>(R.id.back_img)
        backImg?.visibility = View.VISIBLE
        backImg?.setOnClickListener {
            if (listener != null) {
                listener?.backLastPage()
            } else {
                // Used only when no listener is set.
                mActivity.finishAfterTransition()
            }
        }
    }

    override fun initWeight(view: View) {
        StatusBarUtils.setupStatusBar(mActivity)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        setupTitleBar()
        // Must come before showDetailList below, which reads this field.
        adapter = SimpleKeyValueAdapter(mActivity, arrayListOf(), ItemClickListener())

        if(getArguments() != null){
            // Bundle.getString returns the "" default both when the key is absent and when it is
            // mapped to null.
            inpatientType = getArguments()?.getString("inpatientType", "").toString()
            if(TextUtils.equals(inpatientType, "hospital")){
                // Null when the parcelable is missing, and then let skips everything, leaving
                // contentLay as inflated.
                val bean : AdmissionCarItem? = getArguments()?.getParcelable("AdmissionCarItem")
                bean?.let {
                    val list: MutableList<SimpleKeyValue> = mutableListOf()

                    // These four rows are always added, in this order, even when their values are
                    // empty.
                    list.add(SimpleKeyValue("就诊人", bean.name))
                    list.add(SimpleKeyValue("科室", bean.deptName))
                    list.add(SimpleKeyValue("性别", bean.sixDetail))
                    list.add(SimpleKeyValue("状态", bean.stateInfo))
                    bean.docName.let {
                        // TextUtils.isEmpty is true for null and "", so only a non-empty name adds
                        // a row.
                        if (!TextUtils.isEmpty(bean.docName))
                            list.add(SimpleKeyValue("医生姓名", bean.docName))
                    }

                    bean.state.let {
                        // TextUtils.equals accepts null, so a null state matches no branch and
                        // only the base rows remain. For example, state "4" with clearTime set and
                        // reason empty adds the base rows, the hospital-area row if hospitalCode
                        // is non-empty, and the cancel-time row.
                        if(TextUtils.equals("3",bean.state)){
                            bean.hospitalCode.let {
                                if (!TextUtils.isEmpty(bean.hospitalCode))
                                    list.add(SimpleKeyValue("院区", bean.hospitalArt))
                            }
                            bean.inhospitalAdress.let {
                                if (!TextUtils.isEmpty(bean.inhospitalAdress))
                                    list.add(SimpleKeyValue("入院地点", bean.inhospitalAdress))
                            }
                        }else if(TextUtils.equals("4",bean.state)){
                            bean.hospitalCode.let {
                                if (!TextUtils.isEmpty(bean.hospitalCode))
                                    list.add(SimpleKeyValue("院区", bean.hospitalArt))
                            }
                            bean.clearTime.let {
                                if (!TextUtils.isEmpty(bean.clearTime))
                                    list.add(SimpleKeyValue("取消时间", bean.clearTime))
                            }
                            bean.reason.let {
                                if (!TextUtils.isEmpty(bean.reason))
                                    list.add(SimpleKeyValue("取消入院原因", bean.reason))
                            }
                        }else if(TextUtils.equals("5",bean.state) || TextUtils.equals("6",bean.state)){
                            bean.hospitalCode.let {
                                if (!TextUtils.isEmpty(bean.hospitalCode))
                                    list.add(SimpleKeyValue("院区", bean.hospitalArt))
                            }
                            bean.inhospitalDate.let {
                                if (!TextUtils.isEmpty(bean.inhospitalDate))
                                    list.add(SimpleKeyValue("入院时间", bean.inhospitalDate))
                            }
                        }else if(TextUtils.equals("7",bean.state)){
                            bean.hospitalCode.let {
                                if (!TextUtils.isEmpty(bean.hospitalCode))
                                    list.add(SimpleKeyValue("院区", bean.hospitalArt))
                            }
                            bean.delayTime.let {
                                if (!TextUtils.isEmpty(bean.delayTime))
                                    list.add(SimpleKeyValue("推迟入院提交时间", bean.delayTime))
                            }
                            bean.delay.let {
                                if (!TextUtils.isEmpty(bean.delay))
                                    list.add(SimpleKeyValue("推迟入院原因", bean.delay))
                            }
                        }
                    }

                    // Runs only when a bean was found and the type is "hospital".
                    showDetailList(list)

                }
            }
        }
    }
}
