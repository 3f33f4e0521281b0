/*
 * Shows a two-level picker of examination items for one item type: a parent list of groups and a
 * child list that holds the children of the selected group. Arguments supply type, orderId, apptId
 * and hospitalId. setPresenter starts the load that type selects, and the presenter answers
 * through the ApplyExamineView methods, which filter the flat bean list and pass it to buildTree
 * to become TreeNode roots for both adapters. Tapping a child runs ApplyItemClickListener, where
 * HCG and HCGHMY items first pass a conflict check and a chain of pregnancy and screening dialogs;
 * only then are their flags written to the bean and the view model, and checkItem re-renders the
 * lists. The ApplyExamineViewModel is taken from the hosting ApplyChecksActivity, so its
 * selection, HCG fields and state value are shared through that activity, and the state value
 * carries an item id that this fragment unchecks.
 */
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
import app.clinic.mvp.CheckPresenter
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
import com.wcs.scu.multileveltreelibrary.TreeBuilder
import com.wcs.scu.multileveltreelibrary.TreeNode
import app.util.DialogHelper as DialogUtils
import com.dalveren.hxhapp.interf.OnItemClicks
import app.util.TextFormatUtils
import com.dalveren.hxhapp.interf.OnItemClicks3

class ApplyCheckFragment() : BaseFragment(), ApplyExamineView {
    /**
     * Selects the load in setPresenter ("1" calls loadApplyItems, "0" calls loadCheckItems,
     * anything else loads nothing) and filters the beans kept by the show methods, which must
     * carry the same type value. With "1", the state observer also resets the state to "" after it
     * handles it.
     */
    private var type: String? = null
    private var presenter: ApplyExaminePresenter? = null
    private var parentAdapter: ApplyExamineListAdapter? = null
    private var childAdapter: ApplyExamineGroupAdapter? = null
    /**
     * Assigned in initWeight from the activity-scoped provider. Every listener below reads it, so
     * any callback that runs before initWeight would throw UninitializedPropertyAccessException.
     */
    lateinit var viewModel: ApplyExamineViewModel

    /**
     * Only read, in ApplyItemClickListener.invoke. While it is false, ticking an item under a
     * parent that is not checked shows that parent's remark as a notice and marks the parent
     * checked.
     */
    private var submitEnabled = false
    /**
     * Starts as "" but is replaced by arguments?.getString, which can return null when the key is
     * absent. The forbiddenType guard in the child listener matches only the exact "" value, so a
     * null orderId or apptId does not trigger it.
     */
    private var orderId: String? = ""
    private var apptId: String? = ""
    /**
     * A null value makes both load methods send a fixed fallback id. An empty string is sent as it
     * is.
     */
    private var hospitalId: String? = ""
    /**
     * The same list instance is cleared and refilled by showExamineItems and showExamineHistory,
     * then passed both to buildTree and to the view model.
     */
    private var items = mutableListOf<ApplyExamineItemBean>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_check_main
    }

    override fun initViews(view: View?) {}

    /**
     * Reads the four argument keys, connects to the shared view model, registers the state
     * observer, then builds the adapters before creating the presenter. If arguments is null, the
     * fields keep their defaults: type null and the three ids "".
     */
    override fun initWeight(view: View) {
        if (arguments != null) {
            type = arguments?.getString("type")
            orderId = arguments?.getString("orderId")
            apptId = arguments?.getString("apptId")
            hospitalId = arguments?.getString("hospitalId")
        }
        // The cast throws ClassCastException when the host activity is not ApplyChecksActivity.
        // Scoping to the activity rather than to this fragment is what makes the view model
        // shared.
        viewModel =
            ViewModelProvider(mActivity as ApplyChecksActivity).get(ApplyExamineViewModel::class.java)
        // The state value is an item id to uncheck, and an empty value means there is nothing to
        // do. Setting it back to "" fires this observer again, and the isEmpty check stops that
        // second pass.
        viewModel.getState().observe(
            this,
            Observer { checkChangeOutSide ->
                Log.d(TAG, "checkChangeOutSide ID= $checkChangeOutSide")
                if (!TextUtils.isEmpty(checkChangeOutSide)) {
                    // Only type "1" consumes the id. For other types the value stays in the view
                    // model after it is handled here.
                    if (type == "1") {
                        viewModel.setState("")
                    }

                    // When the unchecked id is the stored HCG item, all five HCG-related answers
                    // are cleared, so the next HCG pick starts its questions with nothing stored.
                    if (
                        !TextUtils.isEmpty(viewModel.getHcgId().value) &&
                        TextUtils.equals(viewModel.getHcgId().value, checkChangeOutSide)
                    ) {
                        viewModel.setHcgId("")
                        viewModel.setPregnant("")
                        viewModel.setApplyScreening("")
                        viewModel.setScreening("")
                        viewModel.setRelType("")
                    }
                    // Ends up as the children of the last parent that is still checked. If no
                    // parent is checked, the child list is emptied. Example: parents P1
                    // (unchecked) and P2 (checked) give P2's children.
                    var tempChild = mutableListOf<TreeNode<String, ApplyExamineItemBean>>()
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
                    // The same mutated list is set again so the adapter redraws the new check
                    // states.
                    parentAdapter?.setmData(parentItem)
                    childAdapter?.setmData(tempChild)
                }
            })
        // Adapters are created before the presenter so that buildTree has something to fill. Its
        // ?. calls would otherwise drop the data without an error.
        initAdapters()
        // The new presenter is not stored here. The fragment keeps a reference only when
        // setPresenter receives one.
        ApplyExaminePresenter(mActivity, this)
    }

    /**
     * Both adapters get the same flag, true when either orderId or apptId is non-empty. Taps on
     * parents select a group, and taps on children go through the forbiddenType guard and then
     * ApplyItemClickListener.
     */
    private fun initAdapters() {
        parentAdapter = ApplyExamineListAdapter(
            mActivity,
            !TextUtils.isEmpty(orderId) || !TextUtils.isEmpty(apptId),
            mutableListOf(), object : OnItemClicks3<TreeNode<String, ApplyExamineItemBean>> { override fun operate(item: TreeNode<String, ApplyExamineItemBean>, position: Int) {} override fun operate2(item: TreeNode<String, ApplyExamineItemBean>, position: Int) {}
        // A parent tap makes that parent the only checked one, shows its children and sets the
        // child selection mode. childOptionType "multiCheck" gives 100, and any other value,
        // including null, gives 200.
        override fun invoke(item: TreeNode<String, ApplyExamineItemBean>, position: Int) { val bean = item.bean
            val data = parentAdapter!!.getmDatas()
            // Other parents are unchecked first, so only the tapped one stays checked.
            for (node in data) node.isChecked = false
            data[position].isChecked = true
            parentAdapter!!.setmData(data)
            // When the tapped parent has a null children list, the child list keeps whatever it
            // showed before.
            if (data[position].children != null) {
                childAdapter!!.setmData(data[position].children)
            }
            if (bean is ApplyExamineItemBean) {
                if (TextUtils.equals(bean.childOptionType, "multiCheck")) {
                    childAdapter!!.setCheckType(100)
                } else {
                    childAdapter!!.setCheckType(200)
                }
            }
        } })
        // Each child callback builds a fresh ApplyItemClickListener. That listener holds no state
        // of its own, so nothing carries over between taps: operate opens the description dialog
        // and operate2 removes the bean from the view model's selection.
        childAdapter = ApplyExamineGroupAdapter(
            mActivity,
            !TextUtils.isEmpty(orderId) || !TextUtils.isEmpty(apptId),
            mutableListOf(), object : OnItemClicks3<TreeNode<String, ApplyExamineItemBean>> { override fun operate(item: TreeNode<String, ApplyExamineItemBean>, position: Int) { ApplyItemClickListener().operate(item, position) } override fun operate2(item: TreeNode<String, ApplyExamineItemBean>, position: Int) { ApplyItemClickListener().operate2(item, position) }
        override fun invoke(item: TreeNode<String, ApplyExamineItemBean>, position: Int) { val bean = item.bean
            if (bean is ApplyExamineItemBean) {
                // forbiddenType "1" or "2" makes the tap do nothing, but only when orderId and
                // apptId both equal "". Example: forbiddenType "1" with orderId "A7" still reaches
                // the listener.
                if (TextUtils.equals(
                        bean.forbiddenType,
                        "1"
                    ) && TextUtils.equals(orderId, "") && TextUtils.equals(apptId, "")
                ) {
                } else if (TextUtils.equals(
                        bean.forbiddenType,
                        "2"
                    ) && TextUtils.equals(orderId, "") && TextUtils.equals(apptId, "")
                ) {
                } else {
                    // The picker's own listener takes the item (HCG items through their questions);
                    // a plain item the row has ticked counts as checked.
                    if (item.isExpanded) item.setChecked(true)
                    ApplyItemClickListener().invoke(item, position)
                }
            }
        } })
        view!!.findViewById<RecyclerView>(R.id.parentList).addItemDecoration(
            DividerItemDecoration(
                ContextCompat.getColor(mActivity, R.color.transparent),
                2,
                20,
                0
            )
        )
        view!!.findViewById<RecyclerView>(R.id.parentList).layoutManager =
            LinearLayoutManager(mActivity)
        view!!.findViewById<RecyclerView>(R.id.parentList).adapter = parentAdapter
        view!!.findViewById<RecyclerView>(R.id.childList).addItemDecoration(
            DividerItemDecoration(
                ContextCompat.getColor(mActivity, R.color.theme_faint_gray),
                2,
                10,
                20
            )
        )
        view!!.findViewById<RecyclerView>(R.id.childList).layoutManager =
            LinearLayoutManager(mActivity)
        view!!.findViewById<RecyclerView>(R.id.childList).adapter = childAdapter
    }

    /**
     * Exposes the adapters to callers outside the fragment. Both are null until initAdapters has
     * run.
     */
    fun getParentAdapter() = parentAdapter

    fun getChildAdapter() = childAdapter

    /**
     * The notice arrives with escapes written as text: the two characters backslash and n become
     * <br> for the HTML dialog, and backslash and r are removed. Example: a, backslash, n, b
     * becomes a<br>b.
     */
    private fun showNoticeDialog(notice: String) {
        var notice = notice
        notice = notice.replace("\\n", "<br>")
        notice = notice.replace("\\r", "")
        DialogHelper.showHtmlContentDialog(
            mActivity,
            "知情同意书",
            notice,
            resources.getString(R.string.back),
            resources.getString(R.string.agree),
            true, object : CommonDialogListener { override fun onCommonComplete(index: Int) {
            // When the dialog reports index 1, the whole hosting activity is closed. Other indexes
            // do nothing here.
            if (index == 1) {
                mActivity.finish()
            }
        } }).showFragment()
    }

    /**
     * Applies the same escape conversion as showNoticeDialog, then shows a gravity dialog with
     * gravity value 8, an empty title and only an agree button label. DismissListener ignores the
     * result.
     */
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
        ).showFragment()
    }

    /**
     * Ignores every result, for dialogs that need a listener but no follow-up.
     */
    internal class DismissListener() : CommonDialogListener {
        override fun onCommonComplete(index: Int) {
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Turns the flat beans into TreeNodes keyed by id and parentId with their levelIndex, lets
     * TreeBuilder link them, and shows the level-0 nodes in the parent list. Beans with a null id
     * or parentId make the !! throw.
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
            // result is passed empty and is not read afterwards. The nodes come back grouped in
            // the returned map.
            val map = TreeBuilder.build(mActivity, result, UnitsList)
            // Needs a map that has the "levelIndex0" key and at least one root. A missing key
            // makes the cast throw, and an empty list makes roots[0] throw.
            val roots = map?.get("levelIndex0") as MutableList<TreeNode<String, ApplyExamineItemBean>>
            parentAdapter?.setmData(roots)
            // The first root's children are shown in the child list, but that root is not marked
            // checked, so no parent looks selected yet.
            if (roots[0].children != null) {
                childAdapter?.setmData(roots[0].children)
            }
        } else {
            // An empty input list shows the empty layout with the no-data text instead of a tree.
            val emptyLayout = view?.findViewById<ConstraintLayout>(R.id.emptyLayout)
            emptyLayout?.visibility = View.VISIBLE
            val emptyTv =
                view?.findViewById<TextView>(R.id.empty_tv)
            emptyTv?.text = "暂无数据"
        }
    }

    /**
     * The cast throws ClassCastException for any CheckPresenter that is not an
     * ApplyExaminePresenter. A null presenter is ignored and nothing loads.
     */
    override fun setPresenter(presenter: CheckPresenter?) {
        if (null != presenter) {
            this.presenter = presenter as ApplyExaminePresenter?
            when (type) {
                "1" -> loadTypeOneList()
                "0" -> loadTypeZeroList()
            }
        }
    }

    /**
     * Sends hospitalId, or the fallback id when it is null, and adds the login token only when it
     * is non-empty. The result returns through the show methods.
     */
    private fun loadTypeZeroList() {
        presenter?.loadCheckItems(mutableMapOf<String, Any>().apply {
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
     * Uses the same parameters as loadTypeZeroList but calls loadApplyItems, which is the type "1"
     * load.
     */
    private fun loadTypeOneList() {
        presenter?.loadApplyItems(mutableMapOf<String, Any>().apply {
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
     * Marks every child node whose id equals item.id as checked, together with its parent, and
     * shows the children of the last parent that matched. Other parents are not unchecked, so
     * several can end up checked. If nothing matches, the child list becomes empty. Example: item
     * id "B" under parent P2 checks B and P2 and shows P2's children.
     */
    fun checkItem(item: ApplyExamineItemBean) {
        val mData = parentAdapter?.getmDatas()
        var tempList = mutableListOf<TreeNode<String, ApplyExamineItemBean>>()
        mData?.let {
            for (pitem in mData) {
                for (citem in pitem.children) {
                    if (TextUtils.equals(citem.id, item.id)) {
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

    /**
     * Skips beans whose parentId is "0", the text "null", null or empty, and keeps only those
     * whose type equals this fragment's type. Example: with type "1", a bean with parentId "12"
     * and type "0" is dropped. If every bean is dropped, buildTree shows the empty layout.
     */
    override fun showExamineItems(list: List<ApplyExamineItemBean>) {
        view?.findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility = View.GONE
        items?.clear()
        for (bean in list) {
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
        // The filtered list is published as the view model's screening items. The history path
        // publishes to its check items instead.
        viewModel.setScreeningItems(items)
    }

    /**
     * Applies the same filtering as showExamineItems to history data, but stores the result with
     * setCheckItems.
     */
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

    /**
     * Clears the check items in the view model and shows the message text in place of the tree.
     */
    override fun showExamineNotice(msg: String) {
        viewModel.setCheckItems(mutableListOf())
        view?.findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.empty_tv)?.text = msg
    }

    /**
     * Clears the screening items rather than the check items, then shows the error text.
     */
    override fun showExamineError(msg: String) {
        viewModel.setScreeningItems(mutableListOf())
        view?.findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.empty_tv)?.text = msg
    }

    companion object {
        /**
         * The bundle should hold the keys that initWeight reads. A null bundle leaves type null,
         * so setPresenter loads nothing.
         */
        fun newInstance(bundle: Bundle?): ApplyCheckFragment {
            return ApplyCheckFragment().apply {
                arguments = bundle
            }
        }
    }

    //"检查申请选项监听"
    inner class ApplyItemClickListener:OnItemClicks3<TreeNode<String, ApplyExamineItemBean>>{
        /**
         * Gives the enclosing fragment. The methods below reach it through this@ApplyCheckFragment
         * directly.
         */
        val parent get() = this@ApplyCheckFragment
        /**
         * Builds the item's description as name, a price part, then remark after a <br>. If the
         * formatter returns the not-yet-available text, the price part is empty. Otherwise it is
         * wrapped as ¥…元/次, so a formatted "35.00" reads ¥35.00元/次.
         */
        override fun operate(item: TreeNode<String, ApplyExamineItemBean>, position: Int) {
            //Description
            val price = TextFormatUtils.formatTwoDecimals(item.bean.price)
            val str_formatted_price = if (TextUtils.equals("暂未开通", price)) {
                ""
            } else {
                "¥${price}元/次"
            }
            var str_description = item.bean.name + "：" +str_formatted_price+"<br>"+ item.bean.remark
            showIntroductionDialog(str_description)
        }
        /**
         * Removes only the bean from the view model's selection. The node's check state is not
         * changed here.
         */
        override fun operate2(item: TreeNode<String, ApplyExamineItemBean>, position: Int) {
            //remove  option
            this@ApplyCheckFragment.viewModel.removeItem(item.bean)
        }

        /**
         * An unchecked item runs dialogs only when relType, uppercased, is HCG or HCGHMY; any
         * other unchecked item does nothing in this branch. A checked item, such as one the row
         * has just ticked, is added to the selection.
         */
        override fun invoke(item: TreeNode<String, ApplyExamineItemBean>, position: Int) {
            //勾选/未勾选事件
            if(item.isChecked==false){
                //////////////////////////////包含性判断///////////////////////
                if(TextUtils.equals(item.bean.relType?.uppercase(),"HCG")){
                    //申请HCG时判断是否已经选择了HCGHMY，有则提示不能选择HCG
                    if(this@ApplyCheckFragment.viewModel.examineItems.value!=null){
                        // HCG is refused when the item its relId points to is already in
                        // examineItems. The failure dialog names that item and the return leaves
                        // this item unchecked. The HCGHMY branch applies the same test in the
                        // other direction, so the two exclude each other.
                        var applyItems =this@ApplyCheckFragment.viewModel.examineItems.value
                        if(applyItems!= null&& applyItems.isNotEmpty()){
                            var items = this@ApplyCheckFragment.viewModel.examineItems.value!!
                            var selectedItem: ApplyExamineItemBean?=null
                            // any stops at the first match, and selectedItem keeps it for the
                            // failure message.
                            val alreadyApplied =items.any{
                                if(TextUtils.equals(it.id,item.bean.relId)){
                                    selectedItem = it
                                    true
                                }else{
                                    false
                                }
                            }
                            if(alreadyApplied){
                                var reminder = "您的申请项目中已经包含了“HCG+传染病初筛”项目："+selectedItem?.name+";不能在申请“HCG”项目，请确认您的申请选项是否正确！"
                                DialogHelper.showHtmlContentDialog(mActivity,"申请失败",reminder,"",resources.getString(R.string.confirm),false,object:CommonDialogListener{
                                    override fun onCommonComplete(which: Int) {
                                    }
                                }).showFragment()
                                return
                            }
                        }
                    }
                    //确认是否妊娠
                    DialogHelper.showRadioDialogWithSubtitle(mActivity,"当前是否怀孕：",mutableListOf<String>(resources.getString(R.string.radio_yes),resources.getString(R.string.radio_no)),"*请如实填写\n患者需自行承担由于提供虚假个人信息或不实病情描述带来的风险及后果",
                        resources.getString(R.string.cancel),resources.getString(R.string.confirm),false,object:OnItemClicks<String>{
                            // Only a callback with position 2 is handled. The answer text is
                            // compared with the radio_yes string, and any other answer counts as
                            // not pregnant.
                            override fun invoke(firstAnswer: String, position: Int) {
                                if(position==2){
                                    // Pregnant leads to the screening question. Not pregnant shows
                                    // a failure dialog and leaves the item unchecked.
                                    if(TextUtils.equals(resources.getString(R.string.radio_yes),firstAnswer)){
                                        DialogHelper.showRadioDialogWithSubtitle(mActivity,"此次怀孕后是否进行传染病（乙肝、梅毒、艾滋）筛查",mutableListOf(resources.getString(R.string.radio_yes),resources.getString(R.string.radio_no)),"*请如实填写\n患者需自行承担由于提供虚假个人信息或不实病情描述带来的风险及后果",
                                            resources.getString(R.string.cancel),resources.getString(R.string.confirm),false,object:OnItemClicks<String>{
                                                override fun invoke(secondAnswer: String, position: Int) {
                                                    if(position==2){
                                                        // Already screened leads to a third confirmation,
                                                        // whose answer goes to a chain of listeners built
                                                        // around this listener and item.
                                                        if(TextUtils.equals(resources.getString(R.string.radio_yes),secondAnswer)){
                                                            DialogHelper.showRadioDialogWithSubtitle(mActivity,"此次怀孕后已进行传染病（乙肝、梅毒、艾滋）筛查，请确认是否申请检查项目“HCG”检查：",
                                                                mutableListOf(resources.getString(R.string.radio_yes),resources.getString(R.string.radio_no)),
                                                                "*请如实填写\n患者需自行承担由于提供虚假个人信息或不实病情描述带来的风险及后果",
                                                                resources.getString(R.string.cancel),resources.getString(R.string.confirm),false,ConfirmAllApplyListener(ScreeningConfirmListener(ScreeningChoiceListener(this@ApplyItemClickListener, item))))
                                                                .showFragment()
                                                        }else{
                                                            // Not yet screened selects the item as pregnant with
                                                            // screening "0", stores the HCG id, answers and
                                                            // relType in the view model and adds the bean, then
                                                            // lets checkItem redraw both lists from the tree.
                                                            item.isChecked =true
                                                            item.bean.isChecked="1"
                                                            item.bean.pregnant="1"
                                                            item.bean.screeningInfectiousDisease="0"
                                                            this@ApplyCheckFragment.viewModel.setHcgId(item.bean.id)
                                                            this@ApplyCheckFragment.viewModel.setPregnant("1")
                                                            this@ApplyCheckFragment.viewModel.setScreening("0")
                                                            this@ApplyCheckFragment.viewModel.addItem(item.bean)
                                                            //检查选项
                                                            this@ApplyCheckFragment.viewModel.setRelType(item.bean.relType)
                                                            checkItem(item.bean)
                                                        }
                                                    }
                                                }
                                            }).showFragment()
                                    }else{
                                        // The dialog's listener ignores its result, so the flow
                                        // ends here with nothing selected.
                                        DialogHelper.showHtmlContentDialog(mActivity,"申请失败","当前非妊娠状态，请选择“HCG”检查","",resources.getString(R.string.confirm),false,object:CommonDialogListener{
                                            override fun onCommonComplete(which: Int) {
                                            }

                                        }).showFragment()
                                    }
                                }
                            }
                        }).showFragment()
                }
                //判断是否申请HCG+传染病初筛的 “HCGHMY” 时,判断是否已选"HCG",有则提示不可申请
                else if(TextUtils.equals(item.bean.relType?.uppercase(),"HCGHMY")){
                    //申请HCG+传染病初筛的 时判断是否已经选择了“HCG”，有则提示不能选择HCG+传染病初筛
                    if(this@ApplyCheckFragment.viewModel.examineItems.value!=null){
                        // HCGHMY is refused when its relId item is already in examineItems,
                        // mirroring the HCG check above.
                        var applyItems =this@ApplyCheckFragment.viewModel.examineItems.value
                        if(applyItems!= null&& applyItems.isNotEmpty()){
                            var items = this@ApplyCheckFragment.viewModel.examineItems.value!!
                            var selectedItem: ApplyExamineItemBean?=null
                            val alreadyApplied =items.any{
                                if(TextUtils.equals(it.id,item.bean.relId)){
                                    selectedItem = it
                                    true
                                }else{
                                    false
                                }
                            }
                            if(alreadyApplied){
                                var reminder = "您的申请项目中已经包含了“HCG”项目："+selectedItem?.name+";不能在申请“HCG+传染病初筛”项目，请确认您的申请选项是否正确！"
                                DialogHelper.showHtmlContentDialog(mActivity,"申请失败",reminder,"",resources.getString(R.string.confirm),false,object:CommonDialogListener{
                                    override fun onCommonComplete(which: Int) {
                                    }
                                }).showFragment()
                                return
                            }
                        }
                    }
                    //确认是否妊娠
                    DialogHelper.showRadioDialogWithSubtitle(mActivity,"该检查仅限怀孕患者初次进行传染病（乙肝、梅毒、艾滋）筛查。请选择当前是否怀孕：",
                        mutableListOf<String>(resources.getString(R.string.radio_yes),resources.getString(R.string.radio_no)),"*请如实填写\n患者需自行承担由于提供虚假个人信息或不实病情描述带来的风险及后果",
                        resources.getString(R.string.cancel),resources.getString(R.string.confirm),false,
                        object:OnItemClicks<String>{
                        // Uses the same answer handling as the HCG branch: yes goes to the
                        // screening question, and any other answer shows the non-pregnant failure
                        // dialog.
                        override fun invoke(firstAnswer: String, position: Int) {
                            if(position==2){
                                if(TextUtils.equals(resources.getString(R.string.radio_yes),firstAnswer)){
                                    DialogHelper.showRadioDialogWithSubtitle(mActivity,"此次怀孕后是否进行传染病（乙肝、梅毒、艾滋）筛查",mutableListOf(resources.getString(R.string.radio_yes),resources.getString(R.string.radio_no)),"*请如实填写\n患者需自行承担由于提供虚假个人信息或不实病情描述带来的风险及后果",
                                        resources.getString(R.string.cancel),resources.getString(R.string.confirm),false,object:OnItemClicks<String>{
                                            override fun invoke(secondAnswer: String, position: Int) {
                                                if(position==2){
                                                    if(TextUtils.equals(resources.getString(R.string.radio_yes),secondAnswer)){
                                                        // Already screened opens the same third confirmation
                                                        // and listener chain as the HCG branch.
                                                        DialogHelper.showRadioDialogWithSubtitle(mActivity,"此次怀孕后已进行传染病（乙肝、梅毒、艾滋）筛查，请确认是否申请检查项目“HCG”检查：",
                                                            mutableListOf(resources.getString(R.string.radio_yes),resources.getString(R.string.radio_no)),
                                                            "*请如实填写\n患者需自行承担由于提供虚假个人信息或不实病情描述带来的风险及后果",
                                                            resources.getString(R.string.cancel),resources.getString(R.string.confirm),false,ConfirmAllApplyListener(ScreeningConfirmListener(ScreeningChoiceListener(this@ApplyItemClickListener, item))))
                                                            .showFragment()
                                                    }else{
                                                        // Writes the same flags as the HCG branch, screening
                                                        // "0" included, then redraws through checkItem.
                                                        item.isChecked =true
                                                        item.bean.isChecked="1"
                                                        item.bean.pregnant="1"
                                                        item.bean.screeningInfectiousDisease="0"
                                                        this@ApplyCheckFragment.viewModel.setHcgId(item.bean.id)
                                                        this@ApplyCheckFragment.viewModel.setPregnant("1")
                                                        this@ApplyCheckFragment.viewModel.setScreening("0")
                                                        this@ApplyCheckFragment.viewModel.addItem(item.bean)
                                                        //检查选项
                                                        this@ApplyCheckFragment.viewModel.setRelType(item.bean.relType)
                                                        checkItem(item.bean)
                                                    }
                                                }
                                            }
                                        }).showFragment()
                                }else{
                                    DialogHelper.showHtmlContentDialog(mActivity,"申请失败","当前非妊娠状态，请选择“HCG”检查","",resources.getString(R.string.confirm),false,object:CommonDialogListener{
                                        override fun onCommonComplete(which: Int) {
                                        }

                                    }).showFragment()
                                }
                            }
                        }
                    }).showFragment()
                }
            }else{
                // An item that is already checked is added to the view model's selection without
                // questions.
                this@ApplyCheckFragment.viewModel.addItem(item.bean)
                // The first ticked item under an unchecked parent shows that parent's remark
                // through showNoticeDialog and marks the parent checked, and break stops after
                // that parent. Example: two taps under parent P3 show the notice once, because P3
                // is checked after the first.
                if(!this@ApplyCheckFragment.submitEnabled){
                    //获取所有节点
                    var adapter = this@ApplyCheckFragment.parentAdapter
                    var newTree:MutableList<TreeNode<String,ApplyExamineItemBean>>? = adapter?.getmDatas()
                    //找到对应的未勾选节点，显示其说明并勾选
                    for(node in newTree?:arrayListOf<TreeNode<String,ApplyExamineItemBean>>()){
                        if(node.id==item.getpId() && !node.isChecked){
                            val remark = node.bean.remark
                            showNoticeDialog(remark)
                            node.isChecked = true
                            adapter = this@ApplyCheckFragment.parentAdapter
                            adapter?.setmData(newTree)
                            break
                        }
                    }
                }
            }
        }

    }
    /**
     * Ignores every dialog result.
     */
    class DismissListener2:CommonDialogListener{
        override fun onCommonComplete(which: Int) {
        }
    }

    /**
     * Holds no state. Its nested inner classes reach the fragment's viewModel, resources, adapters
     * and checkItem.
     */
    inner class ExamineItemClickListener {
        /**
         * 确认申请后，勾选与 item 关联（relId）的检查项目，并刷新父项列表和子项列表
         */
        inner class ApplyAllItemsClickListener(val item: TreeNode<String, ApplyExamineItemBean>) : OnItemClicks<String> {
            /**
             * Acts only when the dialog reports position 2 and the chosen text equals the confirm
             * string; every other call is ignored. The related item is the node whose key equals
             * the relId of item's bean, and it is searched only at the child and grandchild
             * level of each parent.
             */
            override fun invoke(answer: String, position: Int) {
                // position 为 2 且选择了“确认”时才处理
                if (position == 2 && TextUtils.equals(resources.getString(R.string.confirm), answer)) {
                    // Every parent is unchecked as it is visited, and only parents that contain
                    // the related item, or have a child with its own children, are checked again.
                    val parentList: MutableList<TreeNode<String, ApplyExamineItemBean>>? = this@ApplyCheckFragment.parentAdapter?.getmDatas()
                    // 最后一个含子项的父项的子项列表
                    var childStructure: List<TreeNode<String, ApplyExamineItemBean>> = ArrayList()
                    //遍历当前适配器中所有的树节点
                    (parentList ?: arrayListOf<TreeNode<String, ApplyExamineItemBean>>()).forEach { pitem ->
                        // 取消父项的选择状态
                        pitem.setChecked(false)
                        //遍历当前项的子项列表
                        pitem.children.forEach { citem ->
                            if (citem.children.isNullOrEmpty()) {
                                //如果当前项与关联的项相等则进行处理
                                if (TextUtils.equals(citem.id, item.bean.relId)) {
                                    // The related node, not item, is stored as the HCG item, with
                                    // pregnant, screening and applyScreening all "1".
                                    citem.setChecked(true)
                                    // 设置该项目的其他属性
                                    citem.bean.apply {
                                        setIsChecked(("1"))
                                        setPregnant(("1"))
                                        setScreeningInfectiousDisease(("1"))
                                        setApplyScreening(("1"))
                                    }
                                    // 更新 ViewModel 中的数据，将 pregnant、screening 和 applyScreening 都设置为 "1"
                                    viewModel.apply {
                                        setHcgId(citem.bean.id)
                                        setPregnant("1")
                                        setScreening("1")
                                        setApplyScreening("1")
                                        setRelType(citem.bean.relType)
                                        addItem(citem.bean)
                                    }
                                    //设置当前项的父项选择状态为true
                                    pitem.setChecked(true)
                                }
                            } else {
                                // A child with its own children checks itself and its parent even
                                // when none of its grandchildren matches relId.
                                pitem.setChecked(true)
                                citem.setChecked(true)
                                // 处理当前子项的子项
                                citem.children.forEach { ccitem ->
                                    if (TextUtils.equals(ccitem.id, item.bean.relId)) {
                                        ccitem.setChecked(true)
                                        // 设置该项目的其他属性
                                        ccitem.bean.apply {
                                            setIsChecked("1")
                                            setPregnant("1")
                                            setScreeningInfectiousDisease("1")
                                            setApplyScreening("1")
                                        }
                                        // 更新 ViewModel 中的数据，将 pregnant、screening 和 applyScreening 都设置为 "1"
                                        viewModel.apply {
                                            setHcgId(ccitem.bean.id)
                                            setPregnant("1")
                                            setScreening("1")
                                            setApplyScreening("1")
                                            setRelType(ccitem.bean.relType)
                                            addItem(ccitem.bean)
                                        }
                                    }
                                }
                            }
                        }
                        //如果当前项含有子项，记下它的子项列表
                        if (!pitem.children.isNullOrEmpty()) {
                            childStructure = pitem.children
                        }

                    }
                    // 刷新父项列表和子项列表
                    this@ApplyCheckFragment.parentAdapter?.setmData(parentList)
                    // The child list shows the last parent that has children, which may not be the
                    // parent holding the related item.
                    this@ApplyCheckFragment.childAdapter?.setmData(childStructure)
                }
            }
        }

        /**
         * 处理是否怀孕的选择
         * @property item 所选择的检查项目节点
         */
        inner class PregnantItemClickListener(val item: TreeNode<String, ApplyExamineItemBean>) : OnItemClicks<String> {
            /**
             * Opens a chain of dialogs: PregnancyConfirmClickListener, then
             * ScreeningSelectClickListener. Each is an inner class, so each one reads this
             * listener's item.
             */
            override fun invoke(firstAnswer: String, position: Int) {
                if (position == 2) {
                    // This chain compares answers with the confirm string, not radio_yes.
                    // Declining means not pregnant.
                    if (TextUtils.equals(resources.getString(R.string.confirm), firstAnswer)) {
                        // 询问是否进行传染病筛查
                        DialogUtils.showRadioDialogWithSubtitle(
                                mActivity,
                                "此次怀孕后是否进行传染病（乙肝、梅 毒、艾滋）筛查：",
                                mutableListOf(
                                        resources.getString(R.string.confirm),
                                        resources.getString(R.string.decline)
                                ),
                                "*请如实填写\n患者需自行承担由于提供虚假个人信息或不实病情描述带来的风险及后果",
                                resources.getString(R.string.submit),
                                resources.getString(R.string.cancel),
                                false,
                                PregnancyConfirmClickListener()
                        ).showFragment()
                    } else {
                        node@ run {
                            item.setChecked(true)
                        }
                        // The HCG id is stored even for a non-pregnant answer, so the state
                        // observer can later clear these answers when this item is unchecked.
                        item.bean.setIsChecked("1")//标记为勾选
                        item.bean.setPregnant("0")//标记为未怀孕
                        viewModel.setHcgId(item.bean.id)
                        viewModel.addItem(item.bean)
                        viewModel.setPregnant("0")

                        viewModel.setRelType(item.bean.relType)
                        checkItem(item.bean)
                    }
                }
            }

            /**
             * 处理是否进行传染病筛查的选择：选择“确认”则勾选该项目并更新 ViewModel；
             * 否则弹出对话框，询问是否申请“HCG+传染病初筛”。
             */
            inner class PregnancyConfirmClickListener : OnItemClicks<String> {
                /**
                 * Confirming the screening selects item itself with pregnant and screening "1";
                 * applyScreening is left unchanged. Declining offers the HCG plus screening item
                 * through ScreeningSelectClickListener.
                 */
                override fun invoke(secondAnswer: String, position: Int) {
                    if (position == 2) {
                        if (TextUtils.equals(resources.getString(R.string.confirm), secondAnswer)) {
                            item.setChecked(true)
                            item.bean.setIsChecked("1")
                            item.bean.setPregnant("1")
                            item.bean.setScreeningInfectiousDisease("1")

                            viewModel.setHcgId(item.bean.id)
                            viewModel.setPregnant("1")
                            viewModel.setScreening("1")

                            viewModel.setRelType(item.bean.relType)
                            viewModel.addItem(item.bean)
                            checkItem(item.bean)
                        } else {
                            // 提示怀孕后须完成传染病筛查，询问是否申请“HCG+传染病初筛”
                            DialogUtils.showRadioDialogWithSubtitle(
                                    mActivity,
                                    "根据国家相关规定，怀孕后须完成传染病筛查，请问是否选择申请检查项目“HCG+传染病初筛”：",
                                    mutableListOf(
                                            resources.getString(R.string.confirm),
                                            resources.getString(R.string.decline)
                                    ),
                                    "*请如实填写\n患者需自行承担由于提供虚假个人信息或不实病情描述带来的风险及后果",
                                    resources.getString(R.string.submit),
                                    resources.getString(R.string.cancel),
                                    false,
                                    ScreeningSelectClickListener()
                            ).showFragment()
                        }
                    }
                }

                /**
                 * 处理是否申请“HCG+传染病初筛”的选择
                 */
                inner class ScreeningSelectClickListener : OnItemClicks<String> {
                    /**
                     * This is reached only after declining the screening question. Confirming
                     * applies for the node related by relId instead of item itself.
                     */
                    override fun invoke(thirdAnswer: String, position: Int) {
                        // Unlike ApplyAllItemsClickListener, this pass unchecks no parent and
                        // checks none. It marks the related node's bean with screening "0" and
                        // applyScreening "1" and stores it as the HCG item.
                        if (position == 2) {
                            if (TextUtils.equals(resources.getString(R.string.confirm), thirdAnswer)) {
                                //勾选关联的项目并更新相关信息
                                var parentList: MutableList<TreeNode<String, ApplyExamineItemBean>>? = this@ApplyCheckFragment.parentAdapter?.getmDatas()//获取父项列表
                                // 最后一个含子项的父项的子项列表
                                var childStructure: List<TreeNode<String, ApplyExamineItemBean>> = ArrayList()

                                (parentList ?: arrayListOf<TreeNode<String, ApplyExamineItemBean>>()).forEach { pitem ->
                                    pitem.children.forEach { citem ->
                                        if (citem.children.isNullOrEmpty()) {
                                            if (TextUtils.equals(citem.id, item.bean.relId)) {
                                                citem.setChecked(true)
                                                // 其他属性
                                                citem.bean.apply {
                                                    setIsChecked("1")
                                                    setPregnant("1")
                                                    setScreeningInfectiousDisease("0")
                                                    setApplyScreening("1")
                                                }
                                                // 更新 ViewModel 中的数据
                                                viewModel.apply {
                                                    setHcgId(citem.bean.id)
                                                    setPregnant("1")
                                                    setScreening("0")
                                                    setApplyScreening("1")
                                                    setRelType(citem.bean.relType)
                                                    addItem(citem.bean)
                                                }
                                            }
                                        } else {
                                            // A child with its own children is marked checked
                                            // whether or not any of its grandchildren match relId.
                                            citem.setChecked(true)
                                            // 处理当前子项的子项
                                            citem.children.forEach { ccitem ->
                                                if (TextUtils.equals(ccitem.id, item.bean.relId)) {
                                                    ccitem.setChecked(true)

                                                    ccitem.bean.apply {
                                                        setIsChecked("1")
                                                        setPregnant("1")
                                                        setScreeningInfectiousDisease("0")
                                                        setApplyScreening("1")
                                                    }
                                                    // 更新 ViewModel 中的数据
                                                    viewModel.apply {
                                                        setHcgId(ccitem.bean.id)
                                                        setPregnant("1")
                                                        setScreening("0")
                                                        setApplyScreening("1")
                                                        setRelType(ccitem.bean.relType)
                                                        addItem(ccitem.bean)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (!pitem.children.isNullOrEmpty()) {
                                        childStructure = pitem.children
                                    }
                                }

                                // 刷新父项列表和子项列表
                                this@ApplyCheckFragment.parentAdapter?.setmData(parentList)
                                // The child list shows the last parent that has children, which
                                // may differ from the parent of the matched node.
                                this@ApplyCheckFragment.childAdapter?.setmData(childStructure)
                            } else {
                                // 不申请时提示申请失败
                                DialogUtils.showHtmlContentDialog(
                                        mActivity,
                                        "申请失败",
                                        "您的申请提交失败，请重新提交",
                                        "",
                                        resources.getString(R.string.cancel),
                                        false,
                                        object : CommonDialogListener {
                                            // The failure dialog's result is ignored, and nothing
                                            // is selected after a declined offer.
                                            override fun onCommonComplete(code: Int) {
                                            }
                                        }
                                ).showFragment()
                            }
                        }
                    }
                }
            }
        }

        /**
         * 什么都不做的 CommonDialogListener
         */
        inner class EmptyDialogListener: CommonDialogListener {
            override fun onCommonComplete(code: Int) {
            }
        }


    }
}
