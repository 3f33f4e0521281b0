/*
 * Handles the answer to the last screening question in the chain. At position 2, an answer equal
 * to the yes string runs the same tree walk as ConfirmAllApplyListener, checking the node whose id
 * equals the tapped item's relId. That walk writes screening as "0" while writing pregnant and
 * apply-screening as "1", then refreshes both adapters. Any other answer at position 2 shows a
 * dialog reporting that the submission failed, with the close string as its button and a
 * NestedNoOpDialogListener.
 */
package app.apply.examine

import android.text.TextUtils
import app.util.DialogHelper
import com.wcs.scu.multileveltreelibrary.TreeNode
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ApplyExamineItemBean
import com.dalveren.hxhapp.interf.OnItemClicks

/**
 * parent.parent.parent.parent is the owner of resources, mActivity, viewModel and both adapters;
 * parent.parent.item supplies the relId being searched for.
 */
class ConfirmApplyItemListener(private val parent: ScreeningConfirmListener) : OnItemClicks<String> {

    override fun invoke(answer: String, position: Int) {
        // Only position 2 is handled; other positions are ignored.
        when (position) {
            2 -> {
                if (TextUtils.equals(parent.parent.parent.parent.resources.getString(R.string.yes), answer)) {
                    // Check the tree node whose key matches the selected item's relId, then refresh both lists
                    var parentList = parent.parent.parent.parent.getParentAdapter()?.getmDatas() ?: mutableListOf()
                    // With a null parent adapter the walk is skipped, and an existing child
                    // adapter receives this empty list.
                    var childList: MutableList<TreeNode<String, ApplyExamineItemBean>> = mutableListOf()
                    for (pItem in parentList) {
                        // Reset before the inner loop, so only the setChecked(true) calls made in this pass
                        // stay on pItem.
                        pItem.setChecked(false)
                        // Only pItem is reset to unchecked; checks already set on children or
                        // grandchildren stay.
                        for (cItem in pItem.children) {
                            // A cItem whose children are non-empty is checked, with pItem, only when one of
                            // its children matches.
                            if (cItem.children != null && cItem.children.isNotEmpty()) {
                                // In this branch the cItem's own id is never compared; a match
                                // among its children checks pItem, cItem and the grandchild
                                // together.
                                for (cCItem in cItem.children) {
                                    if (TextUtils.equals(cCItem.id, parent.parent.item.bean.relId)) {
                                        pItem.setChecked(true)
                                        cItem.setChecked(true)
                                        cCItem.setChecked(true)
                                        val bean = cCItem.bean
                                        bean.isChecked = "1"
                                        bean.setPregnant("1")
                                        // screeningInfectiousDisease and setScreening get "0"
                                        // here, where ConfirmAllApplyListener writes "1"; the
                                        // other flags are the same.
                                        bean.screeningInfectiousDisease = "0"
                                        bean.applyScreening = "1"
                                        // Each matching node adds its bean, so duplicate ids add
                                        // several beans, and the last match decides hcgId and
                                        // relType.
                                        parent.parent.parent.parent.viewModel.setHcgId(bean.id)
                                        parent.parent.parent.parent.viewModel.setPregnant("1")
                                        parent.parent.parent.parent.viewModel.setScreening("0")
                                        parent.parent.parent.parent.viewModel.setApplyScreening("1")
                                        parent.parent.parent.parent.viewModel.setRelType(bean.relType)
                                        parent.parent.parent.parent.viewModel.addItem(bean)
                                    }
                                }
                            } else {
                                // A leaf child is compared directly, and a match checks it and its
                                // pItem.
                                if (TextUtils.equals(cItem.id, parent.parent.item.bean.relId)) {
                                    cItem.setChecked(true)
                                    val bean = cItem.bean
                                    bean.isChecked = "1"
                                    bean.setPregnant("1")
                                    bean.screeningInfectiousDisease = "0"
                                    bean.applyScreening = "1"
                                    parent.parent.parent.parent.viewModel.setHcgId(bean.id)
                                    parent.parent.parent.parent.viewModel.setPregnant("1")
                                    parent.parent.parent.parent.viewModel.setScreening("0")
                                    parent.parent.parent.parent.viewModel.setApplyScreening("1")
                                    parent.parent.parent.parent.viewModel.setRelType(bean.relType)
                                    parent.parent.parent.parent.viewModel.addItem(bean)

                                    pItem.setChecked(true)
                                }
                            }
                        }
                        // childList ends as the children of the last pItem that is checked.
                        // It stays empty if there is none.
                        if (pItem.isChecked) {
                            childList = pItem.children
                        }
                    }
                    // Returns the walked list to the parent adapter so the new checked flags are
                    // shown.
                    parent.parent.parent.parent.getParentAdapter()?.setmData(parentList)
                    // Example: a match under parent B shows B's children in the child adapter; no
                    // match shows an empty list.
                    parent.parent.parent.parent.getChildAdapter()?.setmData(childList)
                } else {
                    // Any answer other than the yes string lands here, and nothing in the tree or
                    // the view model is changed.
                    DialogHelper.showHtmlContentDialog(parent.parent.parent.parent.mActivity,
                            "申请失败",
                            "您的申请提交失败，请重新提交",
                            "",
                            parent.parent.parent.parent.resources.getString(R.string.close),
                            false,
                            NestedNoOpDialogListener()).showFragment()
                }
            }
        }
    }
}
