/*
 * Shows a hospital's clinic departments in two side-by-side lists and opens the matching booking,
 * search or doctor-list screen when one is tapped. onViewCreated calls initWeight, which reads the
 * arguments, picks the layout for nextType and binds the adapters. Loads start from setPresenter
 * or from the fragment becoming visible. In "detail" mode, requestUnitList fetches a flat
 * department list that returns through showCategories. In the other modes, loadDepartmentTree
 * returns through buildCategoryTree, which stores treeNodes, and applyNodes then fills the two
 * lists from the branch matching categoryId.
 */
package app.clinic.register.ui

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import app.presenter.CategoryView2
import app.presenter.QueryPresenter
import app.presenter.DepartmentPresenterImpl
import app.ui.adapter.CategoryTreeAdapter
import app.ui.adapter.CategoryTreeAdapter2
import app.ui.adapter.CategorysSelectAdapter
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.ToastUtil

import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.registration.DocListInUnitsActivity
import com.dalveren.hxhapp.base.LazyFragment
import com.dalveren.hxhapp.bean.CategorysItemBean
import com.dalveren.hxhapp.bean.CategroyTreeBean
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.OnItemClicks

import kotlinx.android.synthetic.main.fragment_units_item1.*

import org.jetbrains.anko.startActivity

import com.wcs.scu.multileveltreelibrary.TreeBuilder
import com.wcs.scu.multileveltreelibrary.TreeNode

/**
 * Implements the CategoryView2 callbacks the presenter reports into; the lists and views it
 * touches come from the synthetic imports of fragment_units_item1.
 */
class ConvenienceUnitsFragment : LazyFragment(), CategoryView2, View.OnClickListener {
    /**
     * Retry reloads the department list in detail mode and the department tree otherwise.
     */
    override fun onClick(v: View?) {
        // Views are compared by identity, and initWeight registers this listener only on
        // emptyLayout, so a tap on the empty view retries the same load setPresenter chose.
        when (v) {
            emptyLayout -> {
                if (nextType == "detail") {
                    requestUnitList()
                } else {
                    presenter?.loadDepartmentTree(hospitalId)
                }
            }
        }
    }

    /**
     * A null or empty result hides both lists and shows the empty view, which doubles as the retry
     * button.
     */
    override fun buildCategoryTree(UnitsList: MutableList<CategroyTreeBean>?) {
        if (UnitsList == null || UnitsList.isEmpty()) {
            index1List?.visibility = View.GONE
            index2List?.visibility = View.GONE
            emptyLayout?.visibility = View.VISIBLE
            empty_tv?.text = "未获取到科室信息"
            return
        }
        Log.d("dana", "UnitsListsize == ${UnitsList.size}")
        // Beans whose type is "1" become first-level nodes and all others second-level ones; the
        // `!!` on id and parentId make a bean missing either throw.
        val nodes1 = ArrayList<TreeNode<String, CategroyTreeBean>>()  //第一级
        val nodes2 = ArrayList<TreeNode<String, CategroyTreeBean>>()   //第二级
        nodes1.clear()
        nodes2.clear()
        for (datum in UnitsList) {
            if (datum.type == "1")
                nodes1.add(TreeNode(datum.id!!, datum.parentId!!, datum.name, datum, datum.levelIndex))
            else
                nodes2.add(TreeNode(datum.id!!, datum.parentId!!, datum.name, datum, datum.levelIndex))
        }
        var treeHashMap = TreeBuilder.buildTree(mActivity, nodes1, nodes2)

        // The map entry "levelIndex0" is cast to a node list, and the children of each of those
        // nodes, not the nodes themselves, become treeNodes.
        val nodes1Value = treeHashMap?.get("levelIndex0") as MutableList<TreeNode<String, CategroyTreeBean>>
        val nodeList = ArrayList<TreeNode<String, CategroyTreeBean>>()
        for (value in nodes1Value) {
            val list = value.getChildren()
            nodeList.addAll(list)
        }

        treeNodes = nodeList
        applyNodes()
    }

    /**
     * Fills the primary list from treeNodes and pre-expands one branch into the secondary list.
     */
    private fun applyNodes() {
        index1List?.visibility = View.VISIBLE
        index2List?.visibility = View.VISIBLE
        emptyLayout?.visibility = View.GONE
        var index1: List<TreeNode<String, CategroyTreeBean>> = ArrayList()
        // An empty tree only raises a toast; the loops below then leave both lists empty.
        if (treeNodes.isEmpty()) {
            ToastUtil.showBottomLong("此类别下暂无可挂号科室")
        }

        // There is no break, so if several nodes match categoryId the last match wins; with no
        // match index1 stays empty.
        for (treeNode in treeNodes) {
            if (TextUtils.equals(treeNode.getId(), categoryId)) {
                index1 = treeNode.getChildren()
            }
        }

        // 展开第一个非叶子节点，并把它的子节点显示在二级列表中
        var index2: List<TreeNode<String, CategroyTreeBean>> = ArrayList()
        // Example: if the matched node's children are [leaf x, branch y with z1 and z2], the
        // primary list shows x and y, y is marked expanded, and the secondary list shows z1 and
        // z2.
        for (treeNode in index1) {
            if (treeNode.isLeaf())
                continue

            treeNode.setExpand(true)
            index2 = treeNode.getChildren()
            break
        }

        if (index2.size != 0)
            index2List?.visibility = View.VISIBLE

        secondaryAdapter?.setData(index2)
        primaryAdapter?.setDatas(index1)

    }

    /**
     * These three view callbacks do nothing here.
     */
    override fun showErrorMessage(msg: String) {
    }

    override fun showStringList(list: List<String>) {
    }

    override fun showDataError(msg: String) {
    }

    /**
     * Stays null until setPresenter runs; onFragmentVisibleChange uses the null to decide whether
     * to create a presenter.
     */
    private var presenter: DepartmentPresenterImpl? = null
    var primaryAdapter: CategoryTreeAdapter? = null  //一级分类列表适配器
    var secondaryAdapter: CategoryTreeAdapter2? = null  //二级分类列表适配器
    var categoryAdapter: CategorysSelectAdapter? = null  //科室列表适配器

    /**
     * Used in detail mode, where index2List carries categoryAdapter; an empty result clears the
     * adapter so old rows are not left on screen.
     */
    override fun showCategories(list: List<CategorysItemBean>?) {
        if (list == null || list.isEmpty()) {
            index2List?.visibility = View.GONE
            emptyLayout?.visibility = View.VISIBLE
            empty_tv?.text = "暂无数据"
            categoryAdapter?.setmData(ArrayList<CategorysItemBean>())
            return
        }
        // A single category is loaded at once, the same call a tap on a row makes, so the user
        // does not need to tap; it is still listed either way.
        if (list.size == 1) {
            presenter?.loadDepartment(list[0].id)
            index2List?.visibility = View.VISIBLE
            emptyLayout?.visibility = View.GONE
            categoryAdapter?.setmData(ArrayList(list))
        } else {
            index2List?.visibility = View.VISIBLE
            emptyLayout?.visibility = View.GONE
            categoryAdapter?.setmData(ArrayList(list))
        }
    }

    /**
     * Shows the loaded department's title and content in a dialog whose listener ignores the close
     * event.
     */
    override fun showCategory(list: CategorysItemBean) {
        DialogHelper.showWebDrawableDialog(
            mActivity, list.title, "",
            "关闭", ContextCompat.getDrawable(mActivity, R.drawable.address_us), list.content, DialogCompleteListener(), 0.9f, 0.8f
        )
            .showFragment()
    }

    /**
     * The cast means only a DepartmentPresenterImpl, or null, may be passed; after choosing the
     * list or tree load it also requests the "convenienceUnitsIdArray" config.
     */
    override fun setPresenter(onePresenterImpl: QueryPresenter?) {
        presenter = onePresenterImpl as DepartmentPresenterImpl?
        if (nextType == "detail") {
            requestUnitList()
        } else {
            presenter?.loadDepartmentTree(hospitalId)
        }
        presenter?.loadConfig("convenienceUnitsIdArray")
    }


    /**
     * Unlike showWarning, this hides both lists and leaves categoryAdapter's data untouched.
     */
    override fun showDepartmentError(msg: String) {
        index1List?.visibility = View.GONE
        index2List?.visibility = View.GONE
        emptyLayout?.visibility = View.VISIBLE
        empty_tv?.text = msg
    }

    override fun showWarning(msg: String) {
        index2List?.visibility = View.GONE
        emptyLayout?.visibility = View.VISIBLE
        empty_tv?.text = msg
        categoryAdapter?.setmData(ArrayList<CategorysItemBean>())
    }

    /**
     * Each time the fragment becomes visible the data is reloaded; without a presenter one is
     * built with this view, but the instance is not kept here, since presenter is assigned only in
     * setPresenter.
     */
    override fun onFragmentVisibleChange(isVisible: Boolean) {
        super.onFragmentVisibleChange(isVisible)
        if (isVisible) {
            if (presenter != null) {
                if (nextType == "detail") {
                    requestUnitList()
                } else {
                    presenter?.loadDepartmentTree(hospitalId)
                }
            } else {
                DepartmentPresenterImpl(mActivity, this)
            }
        }
    }

    /**
     * Passed to the detail dialog; it ignores the completion index.
     */
    class DialogCompleteListener : CommonDialogListener {
        override fun onCommonComplete(index: Int) {
        }
    }

    private var categoryId: String? = ""  // 从上一个页面传过来的一级字典ID
    /**
     * Filled from the "ConvenclinicUnits" argument; a leaf whose bean id is in this list opens the
     * convenience clinic screen instead of the doctor list.
     */
    private var unitIds = ArrayList<String>()   //在医院配置的开通便民门诊类别中的科室ID列表
    private var hospitalId: String? = ""
    private var treeNodes = ArrayList<TreeNode<String, CategroyTreeBean>>()   //便民门诊树形数据
    /**
     * Compared against "register", "Schedule" and "detail"; any other value lays out tree mode but
     * makes leaf taps open nothing.
     */
    private var nextType: String = "register" // register 表示挂号
    private var areaId: String? = ""

    fun getArea(): String? {
        return areaId
    }

    fun getCategoryId(): String? {
        return categoryId
    }

    fun getPresenter(): DepartmentPresenterImpl? {
        return presenter
    }

    fun getUnits(): ArrayList<String> {
        return unitIds
    }

    /**
     * Requests one page of up to 500 departments for the current hospital and category; the token
     * is added only when a login token exists, and the `!!` need hospitalId and categoryId to be
     * non-null.
     */
    private fun requestUnitList() {
        val map: MutableMap<String, Any> = mutableMapOf()

        map.put("hospitalId", hospitalId!!)
        map.put("pageSize", 500)
        map.put("pageNo", 1)
        map.put("categoryId", categoryId!!)
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            map.put("token", CommonUtils.getLoginToken())
        }

        presenter?.loadDepartments(map)
    }

    fun getHospitalId(): String? {
        return hospitalId
    }

    /**
     * Must run before any data arrives, since the callbacks write into the adapters created here.
     */
    fun initWeight() {
        if (arguments != null) {
            hospitalId = arguments?.getString("hospitalId", "74499fb094a341ca92e6afb8777fa65d")
            categoryId = arguments?.getString("CategroyId", "")
            nextType = arguments?.getString("nextType", "register") ?: "register"
            areaId = arguments?.getString("areaId", "")
            // The bundle has to hold the "ConvenclinicUnits" list, because a missing list yields
            // null and the cast to a non-null ArrayList then throws.
            unitIds = arguments?.getStringArrayList("ConvenclinicUnits") as ArrayList<String>   //在医院配置的开通便民门诊类别中的科室ID列表
        }

        // Detail mode collapses the guideline to 0 so the secondary list takes the whole width;
        // otherwise the primary list gets the first 35 percent.
        if (nextType == "detail") {
            //详情页面没有一级科室分类
            index1List?.visibility = View.GONE

            guideline?.visibility = View.GONE
            guideline?.setGuidelinePercent(0.0f)
        } else {
            index1List?.visibility = View.VISIBLE
            guideline?.visibility = View.VISIBLE
            guideline?.setGuidelinePercent(0.35f)
        }

        index1List?.layoutManager = LinearLayoutManager(mActivity)
        index2List?.layoutManager = LinearLayoutManager(mActivity)

        val nodes1 = ArrayList<TreeNode<String, CategroyTreeBean>>()  //第一级
        primaryAdapter = CategoryTreeAdapter(
            mActivity, nodes1,
            object : OnItemClicks<TreeNode<String, CategroyTreeBean>> {
                // A branch that has children only swaps the secondary list's contents and opens no
                // screen.
                override fun invoke(node: TreeNode<String, CategroyTreeBean>, position: Int) {
                    //非叶子节点且有子节点  把子节点显示在二级列表中
                    if (!node.isLeaf() && !node.getChildren().isNullOrEmpty()) {
                        index2List?.visibility = View.VISIBLE
                        secondaryAdapter?.setData(node.getChildren())
                        return
                    }
                    Log.d(TAG, "是叶子，进入详情页")
                    //清空二级列表中的数据
                    index2List?.visibility = View.VISIBLE
                    // Reached by leaves and by branches without children; the latter fall through
                    // both leaf checks below and only clear the secondary list.
                    secondaryAdapter?.setData(ArrayList())
                    // Example: a leaf whose bean id is in unitIds and nextType "register" opens
                    // the convenience clinic screen with that node's id as the position id.
                    if (node.isLeaf() && getUnits().contains(node.bean.id)) {
                        //子节点  进入详情页
                        if (TextUtils.equals(nextType, "register")) {
                            mActivity.startActivity<SimpleActivity>(
                                "style" to "ConvenClinic",
                                "aboutType" to "24",
                                "hospitalId" to (node.bean.hospitalId ?: "74499fb094a341ca92e6afb8777fa65d"),
                                "offlinePositionIds" to node.getId()
                            )
                        } else if (TextUtils.equals(nextType, "Schedule")) {
                            mActivity.startActivity<SimpleActivity>(
                                "style" to "DUSearch",
                                "uniteId" to node.getId(),
                                "uniteName" to node.getName(),
                                "type" to "2"
                            )
                        }
                        return
                    }
                    // Leaves outside unitIds open the doctor list ("register") or department
                    // search ("Schedule"); an empty id is ignored, and a type "1" leaf is a
                    // category with nothing to book, so it shows a toast.
                    if (node.isLeaf()) {
                        //值不为空进入二级科室列表页面
                        val uniteId = node.getId()
                        if (TextUtils.isEmpty(uniteId))
                            return
                        if (node.bean.type == "1") {
                            ToastUtil.showBottomLong("此类别下暂无可挂号科室")
                            return
                        }
                        if (TextUtils.equals(nextType, "register"))
                            // The `!!` need hospitalId, categoryId and areaId to be non-null.
                            mActivity.startActivity<DocListInUnitsActivity>(
                                "hospitalId" to getHospitalId()!!,
                                "categoryId" to getCategoryId()!!,
                                "uniteName" to node.getName(),
                                "areaId" to getArea()!!,
                                "uniteId" to node.getId()
                            )
                        else if (TextUtils.equals(nextType, "Schedule")) {
                            mActivity.startActivity<SimpleActivity>(
                                "style" to "DUSearch",
                                "uniteId" to node.getId(),
                                "uniteName" to node.getName(),
                                "type" to "2",
                                "nextType" to nextType
                            )
                        }
                    }
                }
            })

        val nodes2 = ArrayList<TreeNode<String, CategroyTreeBean>>()  //第二级
        secondaryAdapter = CategoryTreeAdapter2(
            mActivity, nodes2,
            object : OnItemClicks<TreeNode<String, CategroyTreeBean>> {
                // Handles leaves like the primary list does, but a non-leaf row here falls through
                // both branches and does nothing.
                override fun invoke(node: TreeNode<String, CategroyTreeBean>, position: Int) {
                    //该类别是叶子
                    if (node.isLeaf() && (!getUnits().isEmpty() && getUnits().contains(node.bean.id))) {
                        if (TextUtils.equals(nextType, "register"))
                            mActivity.startActivity<SimpleActivity>(
                                "style" to "ConvenClinic",
                                "aboutType" to "24",
                                "hospitalId" to (node.bean.hospitalId ?: "74499fb094a341ca92e6afb8777fa65d"),
                                "offlinePositionIds" to node.getId()
                            )
                        else if (TextUtils.equals(nextType, "Schedule"))
                            mActivity.startActivity<SimpleActivity>(
                                "style" to "DUSearch",
                                "uniteId" to node.getId(),
                                "uniteName" to node.getName(),
                                "type" to "2"
                            )
                    } else {
                        if (node.isLeaf()) {
                            //值不为空
                            val uniteId = node.getId()
                            if (TextUtils.isEmpty(uniteId))
                                return
                            if (node.bean.type == "1") {
                                ToastUtil.showBottomLong("此类别下暂无可挂号科室")
                                return
                            }
                            if (TextUtils.equals(nextType, "register"))
                                mActivity.startActivity<DocListInUnitsActivity>(
                                    "hospitalId" to getHospitalId()!!,
                                    "categoryId" to getCategoryId()!!,
                                    "uniteName" to node.getName(),
                                    "areaId" to getArea()!!,
                                    "uniteId" to node.getId()
                                )
                            else if (TextUtils.equals(nextType, "Schedule"))
                                mActivity.startActivity<SimpleActivity>(
                                    "style" to "DUSearch",
                                    "uniteId" to node.getId(),
                                    "uniteName" to node.getName(),
                                    "type" to "2",
                                    "nextType" to nextType
                                )
                        }
                    }
                }
            })
        val tDatas1 = ArrayList<CategorysItemBean>()
        categoryAdapter =
            CategorysSelectAdapter(
                mActivity, tDatas1, true,
                object : OnItemClicks<CategorysItemBean> {
                    // Loads the tapped category's detail, which the presenter returns through
                    // showCategory.
                    override fun invoke(item: CategorysItemBean, position: Int) {
                        getPresenter()?.loadDepartment(item.id)
                    }
                })
        // Detail mode shows only the flat category list; the other modes use the two tree
        // adapters.
        if (nextType == "detail") {
            index2List?.adapter = categoryAdapter
        } else {
            index1List?.adapter = primaryAdapter
            index2List?.adapter = secondaryAdapter
        }
        emptyLayout?.setOnClickListener(this)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // rootView is kept and reused, so recreating the view returns the same inflated layout
        // instead of inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_units_item1, container, false)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before super so the arguments, layout and adapters are set up before the base
        // class's onViewCreated runs.
        initWeight()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initViews(view: View?) {
    }

    override fun onDestroy() {
        // Stops the presenter so it does no further work for a destroyed fragment.
        presenter?.stop()
        super.onDestroy()
    }

    companion object {
        /**
         * Arguments must go in through this bundle, because initWeight reads everything it needs
         * from them.
         */
        fun newInstance(bundle: Bundle): ConvenienceUnitsFragment {
            val fragment = ConvenienceUnitsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
