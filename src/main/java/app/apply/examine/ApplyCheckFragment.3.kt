package app.apply.examine

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.clinic.mvp.ApplyExaminePresenter
import app.clinic.mvp.ApplyExamineView
import app.clinic.mvp.PresenterContract
import app.ui.adapter.ApplyExamineGroupAdapter
import app.ui.adapter.ApplyExamineListAdapter
import app.util.CommonUtils
import app.util.DialogHelper
import app.widget.decoration.DividerItemDecoration
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.convenclinic.ApplyChecksActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.ApplyExamineItemBean
import com.dalveren.hxhapp.interf.CommonDialogListener
import tree.multilevel.TreeBuilder
import tree.multilevel.TreeNode

/**
 * Two-level picker: parentList shows root items and childList shows the children of the selected
 * root. Selection changes are shared with the host activity's ApplyExamineViewModel.
 */
class ApplyCheckFragment() : BaseFragment(), ApplyExamineView {
    private var type: String? = null
    private var presenter: ApplyExaminePresenter? = null
    private var parentAdapter: ApplyExamineListAdapter? = null
    private var childAdapter: ApplyExamineGroupAdapter? = null
    lateinit var viewModel: ApplyExamineViewModel

    private var submitEnabled = false
    private var orderId: String? = ""
    private var apptId: String? = ""
    private var hospitalId: String? = ""
    private var items = mutableListOf<ApplyExamineItemBean>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_check_main
    }

    override fun initViews(view: View?) {}

    override fun initWeight(view: View) {
        if (arguments != null) {
            type = arguments?.getString("type")
            orderId = arguments?.getString("orderId")
            apptId = arguments?.getString("apptId")
            hospitalId = arguments?.getString("hospitalId")
        }
        // The ViewModel is scoped to the activity so sibling fragments share one state, and the
        // host must be ApplyChecksActivity or the cast throws.
        viewModel =
            ViewModelProvider(mActivity as ApplyChecksActivity).get(ApplyExamineViewModel::class.java)
        viewModel.getState().observe(
            this,
            Observer { checkChangeOutSide ->
                Log.d(TAG, "checkChangeOutSide ID= $checkChangeOutSide")
                // The state holds the id of an item unchecked elsewhere; an empty value means
                // nothing is pending.
                if (!TextUtils.isEmpty(checkChangeOutSide)) {
                    if (type == "1") {
                        // Only the type "1" fragment resets the state after reading it. The
                        // re-emitted "" is ignored by the check above.
                        viewModel.setState("")
                    }

                    if (
                        !TextUtils.isEmpty(viewModel.getHcgId().value) &&
                        TextUtils.equals(viewModel.getHcgId().value, checkChangeOutSide)
                    ) {
                        // The related fields are cleared together when the removed id is the
                        // stored HcgId.
                        viewModel.setHcgId("")
                        viewModel.setPregnant("")
                        viewModel.setApplyScreening("")
                        viewModel.setScreening("")
                        viewModel.setRelType("")
                    }
                    // Ends as the children of the last checked parent, or empty if no parent is
                    // checked.
                    var tempChild = mutableListOf<TreeNode<String?, ApplyExamineItemBean>>()
                    val parentItem = parentAdapter?.getmDatas()
                    parentItem?.let { itemList ->
                        for (pitem in itemList) {
                            for (citem in pitem.children) {
                                if (TextUtils.equals(citem.id, checkChangeOutSide)) {
                                    citem.setChecked(false)
                                }
                            }
                            if (pitem.isChecked) {
                                tempChild = pitem.children
                            }
                        }
                    }
                    parentAdapter?.setmData(parentItem)
                    childAdapter?.setmData(tempChild)
                }
            })
        // Adapters must exist before results arrive in showExamineItems or showExamineHistory,
        // which write into them.
        initAdapters()
        ApplyExaminePresenter(mActivity, this)
    }

    private fun initAdapters() {
        parentAdapter = ApplyExamineListAdapter(
            mActivity,
            !TextUtils.isEmpty(orderId) || !TextUtils.isEmpty(apptId),
            mutableListOf()
        ) { _, position, tag ->
            val data = parentAdapter!!.getmDatas()
            // Other parents are not unchecked here; only the tapped one is set checked.
            data[position].isChecked = true
            parentAdapter!!.setmData(data)
            if (data[position].children != null) {
                childAdapter!!.setmData(data[position].children)
            }
            if (tag is ApplyExamineItemBean) {
                // "multiCheck" selects check type 100; any other value selects 200.
                if (TextUtils.equals(tag.childOptionType, "multiCheck")) {
                    childAdapter!!.setCheckType(100)
                } else {
                    childAdapter!!.setCheckType(200)
                }
            }
        }
        childAdapter = ApplyExamineGroupAdapter(
            mActivity,
            !TextUtils.isEmpty(orderId) || !TextUtils.isEmpty(apptId),
            mutableListOf()
        ) { _, _, tag ->
            if (tag is ApplyExamineItemBean) {
                // Items with forbiddenType "1" or "2" ignore taps only when orderId and apptId are
                // both exactly "". A null id from a missing argument is not equal to "", so the
                // tap still goes through.
                if (TextUtils.equals(
                        tag.forbiddenType,
                        "1"
                    ) && TextUtils.equals(orderId, "") && TextUtils.equals(apptId, "")
                ) {
                } else if (TextUtils.equals(
                        tag.forbiddenType,
                        "2"
                    ) && TextUtils.equals(orderId, "") && TextUtils.equals(apptId, "")
                ) {
                } else {
                    checkItem(tag)
                }
            }
        }
        (view!!.findViewById<View>(R.id.parentList) as RecyclerView).addItemDecoration(
            DividerItemDecoration(
                ContextCompat.getColor(mActivity, R.color.transparent),
                2,
                20,
                0
            )
        )
        (view!!.findViewById<View>(R.id.parentList) as RecyclerView).layoutManager =
            LinearLayoutManager(mActivity)
        (view!!.findViewById<View>(R.id.parentList) as RecyclerView).adapter = parentAdapter
        (view!!.findViewById<View>(R.id.childList) as RecyclerView).addItemDecoration(
            DividerItemDecoration(
                ContextCompat.getColor(mActivity, R.color.theme_faint_gray),
                2,
                10,
                20
            )
        )
        (view!!.findViewById<View>(R.id.childList) as RecyclerView).layoutManager =
            LinearLayoutManager(mActivity)
        (view!!.findViewById<View>(R.id.childList) as RecyclerView).adapter = childAdapter
    }

    private fun showNoticeDialog(notice: String) {
        var notice = notice
        // The text carries literal backslash sequences, which are turned into HTML here:
        // "a\\nb\\r" becomes "a<br>b".
        notice = notice.replace("\\n", "<br>")
        notice = notice.replace("\\r", "")
        DialogHelper.showHtmlContentDialog(
            mActivity,
            "知情同意书",
            notice,
            resources.getString(R.string.back),
            resources.getString(R.string.agree),
            true
        ) { index ->
            if (index == 1) {
                // Index 1 is the agree button, and it closes the whole activity.
                mActivity.finish()
            }
        }.show()
    }

    private fun showIntroductionDialog(introduce: String) {
        var introduce = introduce
        introduce = introduce.replace("\\n", "<br>")
        introduce = introduce.replace("\\r", "")
        DialogHelper.showGravityDialog(
            mActivity,
            introduce,
            8,
            "",
            resources.getString(R.string.agree),
            true, DismissListener()
        ).show()
    }

    /**
     * Accepts any result index and does nothing with it.
     */
    internal class DismissListener() : CommonDialogListener {
        override fun onCommonComplete(index: Int) {
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Each item needs a non-null id and parentId, and levelIndex must parse as an integer, or this
     * throws. An empty list shows the empty layout instead.
     */
    fun buildTree(list: List<ApplyExamineItemBean>) {
        val result = ArrayList<TreeNode<String, ApplyExamineItemBean>>()
        if (list != null && !list.isEmpty()) {
            Log.d("dev", "UnitsListsize == " + list.size)
            val UnitsList = ArrayList<TreeNode<String, ApplyExamineItemBean>>()
            result.clear()
            UnitsList.clear()
            run {
                var i = 0
                while (i < list.size) {
                    UnitsList.add(
                        TreeNode(
                            list[i].id!!,
                            list[i].parentId!!,
                            list[i].name,
                            list[i],
                            Integer.valueOf(list[i].levelIndex)
                        )
                    )
                    i++
                }
            }
            val map = TreeBuilder.build(mActivity, result, UnitsList)
            // Assumes TreeBuilder returns a non-empty "levelIndex0" root list. The first root's
            // children are shown initially.
            val tempList2 = map?.get("levelIndex0") as MutableList<TreeNode<String, ApplyExamineItemBean>>
            parentAdapter?.setmData(tempList2)
            if (tempList2[0].children != null) {
                childAdapter?.setmData(tempList2[0].children)
            }
        } else {
            val emptyLayout = view?.findViewById<ConstraintLayout>(R.id.emptyLayout)
            emptyLayout?.visibility = View.VISIBLE
            val emptyTv =
                view?.findViewById<TextView>(R.id.empty_tv)
            emptyTv?.text = "暂无数据"
        }
    }

    override fun setPresenter(presenter: PresenterContract?) {
        if (null != presenter) {
            this.presenter = presenter as ApplyExaminePresenter?
            when (type) {
                "1" -> loadTypeOneList()
                "0" -> loadTypeZeroList()
            }
        }
    }

    private fun loadTypeZeroList() {
        presenter?.submitCheck(mutableMapOf<String, Any>().apply {
            // A fixed hospital id is used when no hospitalId argument was passed.
            put("hospitalId", hospitalId ?: "74499fb094a341ca92e6afb8777fa65d")
            // token
            CommonUtils.getLoginToken().run {
                // The token is sent only when logged in, meaning non-empty.
                if (!TextUtils.isEmpty(this)) {
                    put("token", this)
                }
            }
        })
    }

    private fun loadTypeOneList() {
        presenter?.submitApply(mutableMapOf<String, Any>().apply {
            put("hospitalId", hospitalId ?: "74499fb094a341ca92e6afb8777fa65d")
            // token
            CommonUtils.getLoginToken().run {
                if (!TextUtils.isEmpty(this)) {
                    put("token", this)
                }
            }
        })
    }

    /**
     * Checks the matching child and its parent, then shows that parent's children. If no child
     * matches, the child list is emptied.
     */
    fun checkItem(forecast: ApplyExamineItemBean) {
        val mData = parentAdapter?.getmDatas()
        var tempList = mutableListOf<TreeNode<String?, ApplyExamineItemBean>>()
        mData?.let {
            for (pitem in mData) {
                for (citem in pitem.children) {
                    if (TextUtils.equals(citem.id, forecast.id)) {
                        citem.setChecked(true)
                        pitem.setChecked(true)
                        tempList = pitem.children
                    }
                }
            }
        }
        parentAdapter?.setmData(mData)
        childAdapter?.setmData(tempList)
    }

    override fun showExamineItems(list: List<ApplyExamineItemBean>) {
        view?.findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility = View.GONE
        items?.clear()
        for (bean in list) {
            // Root rows are dropped: parentId "0", the text "null", or empty. Rows of another type
            // are also dropped.
            if (TextUtils.equals("0", bean.parentId) || TextUtils.equals(
                    "null", bean.parentId
                ) || TextUtils.isEmpty(bean.parentId)
            ) {
                continue
            }
            if (TextUtils.equals(type, bean.type)) {
                items?.add(bean)
            }
        }

        buildTree(items)
        // Fresh items go to screening items, while history goes to check items.
        viewModel.setScreeningItems(items)
    }

    override fun showExamineHistory(historyItems: List<ApplyExamineItemBean>) {
        view?.findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility = View.GONE
        items?.clear()
        for (bean in historyItems) {
            if (TextUtils.equals("0", bean.parentId) || TextUtils.equals(
                    "null", bean.parentId
                ) || TextUtils.isEmpty(bean.parentId)
            ) {
                continue
            }
            if (TextUtils.equals(type, bean.type)) {
                items?.add(bean)
            }
        }

        buildTree(items)
        viewModel.setCheckItems(items)
    }

    override fun showExamineNotice(msg: String) {
        // A notice clears check items and an error clears screening items, mirroring the two
        // loaders.
        viewModel.setCheckItems(mutableListOf())
        view?.findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.empty_tv)?.text = msg
    }

    override fun showExamineError(msg: String) {
        viewModel.setScreeningItems(mutableListOf())
        view?.findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.empty_tv)?.text = msg
    }

    companion object {
        /**
         * Reads bundle keys "type", "orderId", "apptId" and "hospitalId"; a null bundle leaves
         * them unset.
         */
        fun newInstance(bundle: Bundle?): ApplyCheckFragment {
            val fragment = ApplyCheckFragment().apply {
                arguments = bundle
            }
            return fragment
        }
    }
}
