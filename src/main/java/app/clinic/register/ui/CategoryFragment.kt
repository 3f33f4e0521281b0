/*
 * Shows a hospital's department categories in one of two modes, chosen by the "nextType" argument.
 * In "detail" mode a paged query fills a single flat list. In other modes a category tree fills a
 * first-level list on the left and a second-level list on the right. Loads start from setPresenter
 * or from becoming visible, and run through DepartmentPresenterImpl, which calls back into
 * showCategories, buildCategoryTree, showCategory or the error methods. Those callbacks switch
 * visibility between index1List, index2List and emptyLayout. initWeight must run first, because it
 * reads the arguments that every query and click branch depends on.
 */
package app.clinic.register.ui

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.presenter.CategoryView2
import app.presenter.DepartmentPresenterImpl
import app.presenter.QueryPresenter
import app.ui.adapter.CategoryTreeAdapter
import app.ui.adapter.CategoryTreeAdapter2
import app.ui.adapter.CategorysSelectAdapter
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.ToastUtil
import com.wcs.scu.multileveltreelibrary.TreeNode
import com.wcs.scu.multileveltreelibrary.TreeBuilder
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.registration.DocListInUnitsActivity
import com.dalveren.hxhapp.base.LazyFragment
import com.dalveren.hxhapp.bean.CategorysItemBean
import com.dalveren.hxhapp.bean.CategroyTreeBean
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.OnItemClicks
import org.jetbrains.anko.startActivity

/**
 * Acts as the view for the department presenter and handles clicks on the empty layout, which
 * retry the load.
 */
class CategoryFragment : LazyFragment(), CategoryView2, View.OnClickListener {

    companion object Factory {
        /**
         * The bundle is kept as the fragment's arguments; initWeight later reads the keys
         * "hospitalId", "CategroyId" (spelled that way) and "nextType" from it.
         */
        fun newInstance(bundle: Bundle): CategoryFragment {
            val fragment = CategoryFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Assigned only through setPresenter, so it stays null until then, and every presenter?. call
     * before that point does nothing.
     */
    var presenter: DepartmentPresenterImpl? = null
        private set
    /**
     * The first two adapters serve the tree mode, while leafAdapter is attached only in "detail"
     * mode; all three are created in initWeight.
     */
    private var level1Adapter: CategoryTreeAdapter? = null
    private var level2Adapter: CategoryTreeAdapter2? = null
    private var leafAdapter: CategorysSelectAdapter? = null
    //下个流程标识
    private var nextType = "register"  //register：下个流程为挂号流程  Schedule：下个流程为排班流程

    //接受到的参数
    var hospitalId: String? = ""
        private set
    /**
     * Sent as a query parameter in detail mode and used in populateLists to pick which root node
     * of the tree is shown.
     */
    var categoryId: String? = ""
        private set
    /**
     * Holds the root nodes returned by TreeBuilder; buildTree replaces the whole list on each
     * response.
     */
    private var nodes: MutableList<TreeNode<String, CategroyTreeBean>> =
        java.util.ArrayList<TreeNode<String, CategroyTreeBean>>()
    /**
     * 请求完成 刷新
     */
    override fun showCategories(deptBeanList: List<CategorysItemBean>?) {
        // A null or empty list shows the empty layout with a fixed message and clears leafAdapter.
        // Any non-empty list is shown in index2List. A list with exactly one item also triggers
        // loadDepartment for that item, the same call a tap on a list row makes.
        if (null != deptBeanList && deptBeanList.isNotEmpty()) {
            if (deptBeanList.size == 1) {
//                只有一个，执行下一级
                presenter?.loadDepartment(deptBeanList[0].id)
                rootView?.findViewById<ViewGroup>(R.id.index2List)?.visibility = View.VISIBLE
                rootView?.findViewById<ViewGroup>(R.id.emptyLayout)?.visibility = View.GONE
                leafAdapter?.setmData(deptBeanList.toMutableList())
            } else {
                rootView?.findViewById<ViewGroup>(R.id.index2List)?.visibility = View.VISIBLE
                rootView?.findViewById<ViewGroup>(R.id.emptyLayout)?.visibility = View.GONE
                leafAdapter?.setmData(deptBeanList.toMutableList())
            }

        } else {
            // With the list hidden, the empty layout becomes the tap target that onClick uses to
            // retry.
            rootView?.findViewById<ViewGroup>(R.id.index2List)?.visibility = View.GONE
            rootView?.findViewById<ViewGroup>(R.id.emptyLayout)?.visibility = View.VISIBLE
            rootView?.findViewById<TextView>(R.id.empty_tv)?.text = "暂无数据"
            leafAdapter?.setmData(java.util.ArrayList<CategorysItemBean>())
        }
    }


    override fun showCategory(deptBeanList: CategorysItemBean) {
        // Opens a dialog with the category's title and its content, and a single close button. The
        // listener ignores the result, and the two size factors are passed through unchanged.
        DialogHelper.showWebDrawableDialog(
            mActivity,
            deptBeanList.title,
            "",
            "关闭",
            ContextCompat.getDrawable(mActivity, R.drawable.yljg_but),
            deptBeanList.content,
            EmptyDialogListener(),
            0.90f,
            0.80f
        ).showFragment()
    }

    /**
     * 查询分诊的一级分类分页
     */
    fun queryCategoryPage() {
        // Asks for one page of up to 500 entries. The !! operators throw if hospitalId or
        // categoryId is null; after initWeight both come from getString with non-null defaults.
        val params = mutableMapOf<String, Any>().apply {
            put("hospitalId", hospitalId!!)
            put("pageSize", 500)
            put("pageNo", 1)
            put("categoryId", categoryId!!)
        }

        // The token is added only when a non-empty login token exists, so anonymous requests go
        // out without that key.
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            val token: String = CommonUtils.getLoginToken()
            params["token"] = token
        }
        presenter?.loadDepartments(params)
    }


    /**
     * 初始化控件
     */
    fun initWeight() {
        // When there are no arguments, the fields keep their initial values: an empty string for
        // both ids and "register" for nextType.
        arguments?.apply {
            hospitalId = getString("hospitalId", "74499fb094a341ca92e6afb8777fa65d")
            categoryId = getString("CategroyId", "")
            nextType = getString("nextType", "register")
        }
        // In detail mode the guideline is set to 0 so the second list takes the full width.
        // Otherwise it is set to 0.35, so the first list takes about the left 35 percent.
        if (nextType == "detail") {
            //选项详情，不展示一级菜单
            rootView?.findViewById<ViewGroup>(R.id.index1List)?.visibility = View.GONE
            rootView?.findViewById<Guideline>(R.id.guideline)?.apply {
                visibility = View.GONE
                setGuidelinePercent(0.0f)
            }
        } else {
            rootView?.findViewById<ViewGroup>(R.id.index1List)?.visibility = View.VISIBLE
            rootView?.findViewById<Guideline>(R.id.guideline)?.apply {
                visibility = View.VISIBLE
                setGuidelinePercent(0.35f)
            }
        }

        // Both lists get a vertical layout manager here, before any adapter is attached below.
        rootView?.findViewById<RecyclerView>(R.id.index1List)?.layoutManager = LinearLayoutManager(mActivity)
        rootView?.findViewById<RecyclerView>(R.id.index2List)?.layoutManager = LinearLayoutManager(mActivity)

        //一级菜单
        level1Adapter = CategoryTreeAdapter(
            mActivity, java.util.ArrayList(), object : OnItemClicks<TreeNode<String, CategroyTreeBean>> {
                // A node with children replaces the second list with those children. A leaf or
                // childless node clears the second list, and a toast is shown when its bean type
                // is "1", the same type buildTree sorts into nodes1.
                override fun invoke(item: TreeNode<String, CategroyTreeBean>, position: Int) {
                    if (!item.isLeaf && item.children() != null && item.children().isNotEmpty()) {
                        rootView?.findViewById<ViewGroup>(R.id.index2List)?.visibility = View.VISIBLE
                        level2Adapter?.setData(item.children())
                    } else {
                        Log.d(TAG, "是叶子，进入详情页")
                        rootView?.findViewById<ViewGroup>(R.id.index2List)?.visibility = View.VISIBLE
                        level2Adapter?.setData(java.util.ArrayList<TreeNode<String, CategroyTreeBean>>())
                        //表示科室信息维护为空
                        if(item.bean.type == "1"){
                            ToastUtil.showBottomLong("此类别下暂无可挂号科室")
                        }
                    }
                }
            })
        //二级菜单
        level2Adapter = CategoryTreeAdapter2(
            mActivity, java.util.ArrayList(), object : OnItemClicks<TreeNode<String, CategroyTreeBean>> {
                // Only leaves react; tapping a non-leaf node in the second list does nothing.
                override fun invoke(node: TreeNode<String, CategroyTreeBean>, position: Int) {

                    if (node.isLeaf) {
                        // One specific hisRowId takes a separate route. In "register" mode it
                        // opens SimpleActivity in ConvenClinic style with the node id as
                        // offlinePositionIds, and in "Schedule" mode it opens the DUSearch screen.
                        // Any other nextType starts nothing.
                        if (TextUtils.equals(node.bean.hisRowId, "1096")) {
                            if (TextUtils.equals(nextType, "register")) {
                                mActivity.startActivity<SimpleActivity>(
                                    "style" to "ConvenClinic",
                                    "aboutType" to "24",
                                    "hospitalId" to "74499fb094a341ca92e6afb8777fa65d",
                                    "offlinePositionIds" to node.id()
                                )
                            } else if (TextUtils.equals(nextType, "Schedule")) {
                                mActivity.startActivity<SimpleActivity>(
                                    "style" to "DUSearch",
                                    "uniteId" to node.id(),
                                    "uniteName" to node.name(),
                                    "type" to "2"
                                )
                            }
                        } else {
                            // Leaves with an empty id are ignored. A type "1" leaf only shows the
                            // toast.
                            if (!TextUtils.isEmpty(node.id()?.toString())) {
                                //表示科室信息维护为空
                                if(node.bean.type == "1"){
                                    ToastUtil.showBottomLong("此类别下暂无可挂号科室")
                                }else{
                                    // In "register" mode the doctor list receives the fragment's
                                    // hospital and category ids along with the node. In "Schedule"
                                    // mode the search screen also receives nextType.
                                    if (TextUtils.equals(nextType, "register")) {
                                        mActivity.startActivity<DocListInUnitsActivity>("hospitalId" to hospitalId!!,
                                            "categoryId" to categoryId!!, "uniteName" to node.name(), "uniteId" to node.id()
                                        )
                                    } else if (TextUtils.equals(nextType, "Schedule")) {
                                        mActivity.startActivity<SimpleActivity>(
                                            "style" to "DUSearch",
                                            "uniteId" to node.id(),
                                            "uniteName" to node.name(),
                                            "type" to "2",
                                            "nextType" to nextType,
                                        )
                                    }
                                }

                            }
                        }
                    }
                }
            })
        //一级单位
        leafAdapter = CategorysSelectAdapter(
            mActivity, mutableListOf(), true, object : OnItemClicks<CategorysItemBean> {
                // A tap loads that single category through the presenter.
                override fun invoke(item: CategorysItemBean, position: Int) {
                    presenter?.loadDepartment(item.id)
                }
            })
        // In detail mode only index2List gets an adapter, and index1List, hidden above, is left
        // without one.
        if (nextType == "detail") {
            rootView?.findViewById<RecyclerView>(R.id.index2List)?.adapter = leafAdapter
        } else {
            rootView?.findViewById<RecyclerView>(R.id.index1List)?.adapter = level1Adapter
            rootView?.findViewById<RecyclerView>(R.id.index2List)?.adapter = level2Adapter
        }

        rootView?.findViewById<ConstraintLayout>(R.id.emptyLayout)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Tapping the empty layout retries: detail mode reloads the flat list, otherwise the tree.
        if (v == rootView?.findViewById<ConstraintLayout>(R.id.emptyLayout)) {
            if (nextType == "detail") {
                queryCategoryPage()
            } else {
                presenter?.loadDepartmentTree(hospitalId)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is kept in rootView and reused when the view is created again, so the
        // layout is inflated only once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_registration_lists, container, false)
        }
        return rootView
    }

    /**
     * 功能：加载数据
     */
    override fun onFragmentVisibleChange(isVisible: Boolean) {
        super.onFragmentVisibleChange(isVisible)
        // Hidden transitions do nothing. With a presenter already set, the load matching the
        // current mode runs again.
        if (isVisible) {
            if (presenter != null) {
                if (nextType == "detail") {
                    queryCategoryPage()
                } else {
                    presenter?.loadDepartmentTree(hospitalId)
                }
            } else {
                // The new presenter is not stored here; the field is filled only when setPresenter
                // is called, and that call performs the first load.
                DepartmentPresenterImpl(mActivity, this)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onDestroy() {
        // The presenter is stopped before the base class tears down the fragment.
        presenter?.stop()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before the base class handles onViewCreated, so the fields and adapters already
        // exist by then.
        initWeight()
        super.onViewCreated(view, savedInstanceState)

    }

    override fun initViews(view: View?) {
    }

    override fun setPresenter(presenter: QueryPresenter?) {
        // A presenter of any other QueryPresenter type makes the cast throw, while null stays
        // null. The load that follows uses nextType as it stands at call time, which is "register"
        // until initWeight has read the arguments.
        this.presenter = presenter as DepartmentPresenterImpl?
        if (nextType == "detail") {
            queryCategoryPage()
        } else {
            this.presenter?.loadDepartmentTree(hospitalId)
        }
    }

    override fun showErrorMessage(msg: String) {

    }

    /**
     * Hides both lists and shows the presenter's message in the empty layout.
     */
    override fun showDepartmentError(msg: String) {
        rootView?.findViewById<ViewGroup>(R.id.index1List)?.visibility = View.GONE
        rootView?.findViewById<ViewGroup>(R.id.index2List)?.visibility = View.GONE
        rootView?.findViewById<ViewGroup>(R.id.emptyLayout)?.visibility = View.VISIBLE
        rootView?.findViewById<TextView>(R.id.empty_tv)?.text = msg
    }

    override fun showDataError(msg: String) {
    }

    /**
     * Unlike showDepartmentError, this leaves index1List as it is, hides only the second list and
     * also clears leafAdapter.
     */
    override fun showWarning(msg: String) {
        rootView?.findViewById<ViewGroup>(R.id.index2List)?.visibility = View.GONE
        rootView?.findViewById<ViewGroup>(R.id.emptyLayout)?.visibility = View.VISIBLE
        rootView?.findViewById<TextView>(R.id.empty_tv)?.text = msg
        leafAdapter?.setmData(java.util.ArrayList<CategorysItemBean>())
    }

    /**
     * Tree responses go straight to buildTree.
     */
    override fun buildCategoryTree(treeBeans: MutableList<CategroyTreeBean>?) {
        buildTree(treeBeans)
    }

    /**
     * 构建科室树
     */
    fun buildTree(UnitsLists: MutableList<CategroyTreeBean>?) {
        // Type "1" entries go into nodes1 and all others into nodes2, and both lists are handed to
        // TreeBuilder. The id!! and parentId!! calls throw on an entry that lacks either field.
        // The result map must hold "levelIndex0", because a null result fails the cast.
        if (null != UnitsLists && UnitsLists.isNotEmpty()) {
            Log.d("dev", "UnitsListsize == " + UnitsLists.size)
            //整理科室树节点
            var nodes1 = java.util.ArrayList<TreeNode<String, CategroyTreeBean>>()
            var nodes2 = java.util.ArrayList<TreeNode<String, CategroyTreeBean>>()

            nodes1.clear()
            nodes2.clear()
            for (item in UnitsLists) {
                if (item.type == "1") {
                    nodes1.add(TreeNode(item.id!!, item.parentId!!, item.name, item, item.levelIndex))
                } else {
                    nodes2.add(TreeNode(item.id!!, item.parentId!!, item.name, item, item.levelIndex))
                }

            }
            //建树
            this.nodes = TreeBuilder.build(mActivity, nodes1, nodes2)?.get("levelIndex0") as MutableList<TreeNode<String, CategroyTreeBean>>
            populateLists()
        } else {
            // An empty or null response shows a fixed message instead of the tree.
            rootView?.findViewById<ViewGroup>(R.id.index1List)?.visibility = View.GONE
            rootView?.findViewById<ViewGroup>(R.id.index2List)?.visibility = View.GONE
            rootView?.findViewById<ViewGroup>(R.id.emptyLayout)?.visibility = View.VISIBLE
            rootView?.findViewById<TextView>(R.id.empty_tv)?.text = "未获取到科室信息"
        }
    }

    /**
     * Picks the root whose id equals categoryId; if several roots match, the last one wins, and if
     * none match both lists end up empty. Its first non-leaf child is marked expanded, and that
     * child's children fill the second list. For example, with children [A (leaf), B (b1, b2), C
     * (c1)], the right list shows b1 and b2 and B is expanded.
     */
    fun populateLists() {
        //查找一级科室节点

        rootView?.findViewById<ViewGroup>(R.id.index1List)?.visibility = View.VISIBLE
        rootView?.findViewById<ViewGroup>(R.id.index2List)?.visibility = View.VISIBLE
        rootView?.findViewById<ViewGroup>(R.id.emptyLayout)?.visibility = View.GONE
        var level1Nodes: MutableList<TreeNode<String, CategroyTreeBean>> = java.util.ArrayList()
        for (item1Nodes in nodes) {
            if (TextUtils.equals(item1Nodes.id(), categoryId)) {
                level1Nodes = item1Nodes.children()
            }
        }

        var level2Nodes: MutableList<TreeNode<String, CategroyTreeBean>> = java.util.ArrayList()
        for (item2Nodes in level1Nodes) {
            if (item2Nodes.isLeaf) {
                continue
            } else {
                item2Nodes.isExpanded = true
                level2Nodes = item2Nodes.children()
                break//取第一个父节点的子节点
            }
        }
        if (level2Nodes.isNotEmpty()) rootView?.findViewById<ViewGroup>(R.id.index2List)?.visibility = View.VISIBLE

        // The second list is filled before the first, so the expanded node in level1Nodes already
        // has its children on screen.
        level2Adapter?.setData(level2Nodes)
        level1Adapter?.setDatas(level1Nodes)
    }

    override fun showStringList(list: List<String>) {
    }

    /**
     * Ignores the completion code the dialog reports.
     */
    class EmptyDialogListener : CommonDialogListener {
        override fun onCommonComplete(i: Int) {
        }
    }
}
