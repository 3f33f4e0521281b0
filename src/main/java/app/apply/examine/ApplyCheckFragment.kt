package app.apply.examine

import android.text.TextUtils
import app.util.DialogUtils
import com.treeview.node.TreeNode
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ApplyExamineItemBean
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.OnItemClicks

class ApplyCheckFragment : TreeListFragment() {

    inner class ExamineItemClickListener {
        /**
         * 确认申请后，勾选与 forecast 关联（relId）的检查项目，并刷新父项列表和子项列表
         */
        inner class ApplyAllItemsClickListener(val forecast: TreeNode) : OnItemClicks<String> {
            /**
             * Acts only when the dialog reports position 2 and the chosen text equals the confirm
             * string; every other call is ignored. The related item is the node whose key equals
             * the relId of forecast's bean, and it is searched only at the child and grandchild
             * level of each parent.
             */
            override fun invoke(forecast3: String, position: Int) {
                // position 为 2 且选择了“确认”时才处理
                if (position == 2 && TextUtils.equals(resources.getString(R.string.confirm), forecast3)) {
                    // The adapter's own list is changed in place and passed back below. When it is
                    // null, the loop runs over an empty list and setmData still receives null.
                    // Every parent is unchecked before its children are examined, so a parent ends
                    // checked only when a branch below sets it again.
                    val parentList: MutableList<TreeNode>? = this@ApplyCheckFragment.getParentAdapter()?.mDatas
                    // 最后一个含子项的父项的子项列表
                    var childStructure: List<TreeNode> = ArrayList()
                    //遍历当前适配器中所有的树节点
                    (parentList ?: arrayListOf<TreeNode>()).forEach { pitem ->
                        // 取消父项的选择状态
                        pitem.setChecked(false)
                        //遍历当前项的子项列表
                        pitem.children.forEach { citem ->
                            if (citem.children.isNullOrEmpty()) {
                                //如果当前项与关联的项相等则进行处理
                                if (TextUtils.equals(citem.key, (forecast.bean as ApplyExamineItemBean).relId)) {
                                    // If several nodes match relId, each one is added to the
                                    // viewModel, and hcgId and relType keep the values of the last
                                    // match in list order.
                                    citem.setChecked(true)
                                    // 设置该项目的其他属性
                                    (citem.bean as ApplyExamineItemBean).apply {
                                        // The flags are stored as the strings "1" and "0", not as
                                        // booleans.
                                        setIsChecked(("1"))
                                        setPregnant(("1"))
                                        setScreeningInfectiousDisease(("1"))
                                        setApplyScreening(("1"))
                                    }
                                    // 更新 ViewModel 中的数据，将 pregnant、screening 和 applyScreening 都设置为 "1"
                                    viewModel.apply {
                                        // The bean must be an ApplyExamineItemBean, or this cast
                                        // throws ClassCastException.
                                        setHcgId((citem.bean as ApplyExamineItemBean).id)
                                        setPregnant("1")
                                        setScreening("1")
                                        setApplyScreening("1")
                                        setRelType((citem.bean as ApplyExamineItemBean).relType)
                                        addItem((citem.bean as ApplyExamineItemBean))
                                    }
                                    //设置当前项的父项选择状态为true
                                    pitem.setChecked(true)
                                }
                            } else {
                                // A child with its own children checks itself and its parent
                                // whether or not any grandchild matches relId.
                                pitem.setChecked(true)
                                citem.setChecked(true)
                                // 处理当前子项的子项
                                citem.children.forEach { ccitem ->
                                    if (TextUtils.equals(ccitem.key, (forecast.bean as ApplyExamineItemBean).relId)) {
                                        ccitem.setChecked(true)
                                        // 设置该项目的其他属性
                                        (ccitem.bean as ApplyExamineItemBean).apply {
                                            setIsChecked("1")
                                            setPregnant("1")
                                            setScreeningInfectiousDisease("1")
                                            setApplyScreening("1")
                                        }
                                        // 更新 ViewModel 中的数据，将 pregnant、screening 和 applyScreening 都设置为 "1"
                                        viewModel.apply {
                                            setHcgId((ccitem.bean as ApplyExamineItemBean).id)
                                            setPregnant("1")
                                            setScreening("1")
                                            setApplyScreening("1")
                                            setRelType((ccitem.bean as ApplyExamineItemBean).relType)
                                            addItem(ccitem.bean as ApplyExamineItemBean)
                                        }
                                    }
                                }
                            }
                        }
                        //如果当前项含有子项，记下它的子项列表
                        if (pitem.hasChildren()) {
                            // Each parent with children overwrites this value. The child adapter
                            // therefore shows the children of the last such parent in the list, or
                            // an empty list when no parent has children.
                            childStructure = pitem.children
                        }

                    }
                    // 刷新父项列表和子项列表
                    this@ApplyCheckFragment.getParentAdapter()?.setmData(parentList)
                    this@ApplyCheckFragment.getmTreeChildAdapter()?.setmData(childStructure)
                }
            }
        }

        /**
         * 处理是否怀孕的选择
         * @property forecast 所选择的检查项目节点
         */
        inner class PregnantItemClickListener(val forecast: TreeNode) : OnItemClicks<String> {
            /**
             * Opens a chain of dialogs: PregnancyConfirmClickListener, then
             * ScreeningSelectClickListener. Each is an inner class, so each one reads this
             * listener's forecast.
             */
            override fun invoke(forecast1: String, position: Int) {
                // Within position 2, any text other than the confirm string is handled as not
                // pregnant.
                if (position == 2) {
                    if (TextUtils.equals(resources.getString(R.string.confirm), forecast1)) {
                        // 询问是否进行传染病筛查
                        DialogUtils.showRadioDialogWithSubtitle(
                                hostActivity,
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
                        ).showDialog()
                    } else {
                        // The label only names the block, and run executes it at once.
                        node@ run {
                            forecast.setChecked(true)
                        }
                        (forecast.bean as ApplyExamineItemBean).setIsChecked("1")//标记为勾选
                        (forecast.bean as ApplyExamineItemBean).setPregnant("0")//标记为未怀孕
                        // This branch does not set screening or applyScreening, so the viewModel
                        // keeps whatever values they already had.
                        viewModel.setHcgId((forecast.bean as ApplyExamineItemBean).id)
                        viewModel.addItem((forecast.bean as ApplyExamineItemBean))
                        viewModel.setPregnant("0")

                        viewModel.setRelType((forecast.bean as ApplyExamineItemBean).relType)
                        // onItemChecked runs after the viewModel update, here and in the
                        // screening-confirm branch. It is not called on the relId paths, which
                        // change other nodes.
                        onItemChecked(forecast.bean as ApplyExamineItemBean)
                    }
                }
            }

            /**
             * 处理是否进行传染病筛查的选择：选择“确认”则勾选该项目并更新 ViewModel；
             * 否则弹出对话框，询问是否申请“HCG+传染病初筛”。
             */
            inner class PregnancyConfirmClickListener : OnItemClicks<String> {
                override fun invoke(forecast2: String, position: Int) {
                    if (position == 2) {
                        if (TextUtils.equals(resources.getString(R.string.confirm), forecast2)) {
                            forecast.setChecked(true)
                            (forecast.bean as ApplyExamineItemBean).setIsChecked("1")
                            (forecast.bean as ApplyExamineItemBean).setPregnant("1")
                            (forecast.bean as ApplyExamineItemBean).setScreeningInfectiousDisease("1")

                            // Only pregnant and screening are set here; applyScreening keeps its
                            // earlier value.
                            viewModel.setHcgId((forecast.bean as ApplyExamineItemBean).id)
                            viewModel.setPregnant("1")
                            viewModel.setScreening("1")

                            viewModel.setRelType((forecast.bean as ApplyExamineItemBean).relType)
                            viewModel.addItem((forecast.bean as ApplyExamineItemBean))
                            onItemChecked(forecast.bean as ApplyExamineItemBean)
                        } else {
                            // 提示怀孕后须完成传染病筛查，询问是否申请“HCG+传染病初筛”
                            DialogUtils.showRadioDialogWithSubtitle(
                                    hostActivity,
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
                            ).showDialog()
                        }
                    }
                }

                /**
                 * 处理是否申请“HCG+传染病初筛”的选择
                 */
                inner class ScreeningSelectClickListener : OnItemClicks<String> {
                    /**
                     * This is reached only after declining the screening question. Confirming
                     * applies for the node related by relId instead of forecast itself.
                     */
                    override fun invoke(forecast3: String, position: Int) {
                        if (position == 2) {
                            if (TextUtils.equals(resources.getString(R.string.confirm), forecast3)) {
                                //勾选关联的项目并更新相关信息
                                var parentList: MutableList<TreeNode>? = this@ApplyCheckFragment.getParentAdapter()?.mDatas//获取父项列表
                                // 最后一个含子项的父项的子项列表
                                var childStructure: List<TreeNode> = ArrayList()

                                (parentList ?: arrayListOf<TreeNode>()).forEach { pitem ->
                                    pitem.children.forEach { citem ->
                                        if (citem.children.isNullOrEmpty()) {
                                            if (TextUtils.equals(citem.key, (forecast.bean as ApplyExamineItemBean).relId)) {
                                                citem.setChecked(true)
                                                // 其他属性
                                                (citem.bean as ApplyExamineItemBean).apply {
                                                    setIsChecked("1")
                                                    setPregnant("1")
                                                    // Unlike the apply-all listener, screening stays "0"
                                                    // here while applyScreening is "1".
                                                    setScreeningInfectiousDisease("0")
                                                    setApplyScreening("1")
                                                }
                                                // 更新 ViewModel 中的数据
                                                viewModel.apply {
                                                    setHcgId((citem.bean as ApplyExamineItemBean).id)
                                                    setPregnant("1")
                                                    setScreening("0")
                                                    setApplyScreening("1")
                                                    setRelType((citem.bean as ApplyExamineItemBean).relType)
                                                    addItem((citem.bean as ApplyExamineItemBean))
                                                }
                                            }
                                        } else {
                                            // Unlike the apply-all listener, parents are never
                                            // unchecked or checked here. Only children with their
                                            // own children and the matching nodes are checked.
                                            citem.setChecked(true)
                                            // 处理当前子项的子项
                                            citem.children.forEach { ccitem ->
                                                if (TextUtils.equals(ccitem.key, (forecast.bean as ApplyExamineItemBean).relId)) {
                                                    ccitem.setChecked(true)

                                                    (ccitem.bean as ApplyExamineItemBean).apply {
                                                        setIsChecked("1")
                                                        setPregnant("1")
                                                        setScreeningInfectiousDisease("0")
                                                        setApplyScreening("1")
                                                    }
                                                    // 更新 ViewModel 中的数据
                                                    viewModel.apply {
                                                        setHcgId((ccitem.bean as ApplyExamineItemBean).id)
                                                        setPregnant("1")
                                                        setScreening("0")
                                                        setApplyScreening("1")
                                                        setRelType((ccitem.bean as ApplyExamineItemBean).relType)
                                                        addItem((ccitem.bean as ApplyExamineItemBean))
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // As above, the child adapter ends up with the children of the
                                    // last parent that has any.
                                    if (pitem.hasChildren()) {
                                        childStructure = pitem.children
                                    }
                                }

                                // 刷新父项列表和子项列表
                                this@ApplyCheckFragment.getParentAdapter()?.setmData(parentList)
                                this@ApplyCheckFragment.getmTreeChildAdapter()?.setmData(childStructure)
                            } else {
                                // 不申请时提示申请失败
                                DialogUtils.showHtmlContentDialog(
                                        hostActivity,
                                        "申请失败",
                                        "您的申请提交失败，请重新提交",
                                        "",
                                        resources.getString(R.string.cancel),
                                        false,
                                        object : CommonDialogListener {
                                            // Nothing was checked on this decline path, so closing
                                            // the failure dialog has nothing to undo.
                                            override fun onCommonComplete(code: Int) {
                                            }
                                        }
                                ).showDialog()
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
            /**
             * The code passed by the dialog is ignored.
             */
            override fun onCommonComplete(code: Int) {
            }
        }


    }
}
