/*
 * Handles the answer from a yes/no dialog. At position 2, an answer equal to the yes string starts
 * a walk of the tree held by the parent adapter of the owner reached through
 * parent.parent.parent.parent. The walk checks the node whose id equals the relId of the item held
 * by ScreeningChoiceListener and sets pregnant, screening and apply-screening to "1" on both that
 * bean and the view model. It then pushes the parent list and the chosen children back into the
 * two adapters.
 */
package app.apply.examine

import android.text.TextUtils
import com.wcs.scu.multileveltreelibrary.TreeNode
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ApplyExamineItemBean
import com.dalveren.hxhapp.interf.OnItemClicks

/**
 * parent.parent.parent.parent is the owner of resources, viewModel and both adapters, and
 * parent.parent.item is the node first tapped, whose relId drives the search.
 */
class ConfirmAllApplyListener(private val parent: ScreeningConfirmListener) : OnItemClicks<String> {

    override fun invoke(answer: String, position: Int) {
        // Only position 2 is handled; any other position does nothing.
        when (position) {
            2 -> {
                // Compares against the localized yes string, so an answer that is not exactly that
                // label is ignored with no else branch.
                if (TextUtils.equals(parent.parent.parent.parent.resources.getString(R.string.yes), answer)) {
                    // Check the tree node whose key matches the selected item's relId, then refresh both lists
                    var parentList = parent.parent.parent.parent.getParentAdapter()?.getmDatas() ?: mutableListOf()
                    // With a null parent adapter, parentList is empty and the loop does nothing,
                    // but an existing child adapter is still given this empty list.
                    var childList: MutableList<TreeNode<String, ApplyExamineItemBean>> = mutableListOf()
                    for (pItem in parentList) {
                        // Reset before the inner loop, so only the setChecked(true) calls made in this pass
                        // stay on pItem.
                        pItem.setChecked(false)
                        // Only pItem is cleared; checks on cItem and cCItem left from earlier
                        // passes are not reset here.
                        for (cItem in pItem.children) {
                            // A cItem whose children are non-empty is checked, with pItem, only when one of
                            // its children matches.
                            if (cItem.children != null && cItem.children.isNotEmpty()) {
                                // Only grandchildren are compared with relId in this branch, never
                                // the cItem itself. Example: relId "b1y" under child b1 of parent
                                // B checks B, b1 and b1y.
                                for (cCItem in cItem.children) {
                                    if (TextUtils.equals(cCItem.id, parent.parent.item.bean.relId)) {
                                        pItem.setChecked(true)
                                        cItem.setChecked(true)
                                        cCItem.setChecked(true)
                                        val bean = cCItem.bean
                                        bean.isChecked = "1"
                                        bean.setPregnant("1")
                                        bean.screeningInfectiousDisease = "1"
                                        bean.applyScreening = "1"
                                        // If several nodes share the relId, each match adds its
                                        // bean to the view model, and the id and relType of the
                                        // last match are the ones kept.
                                        parent.parent.parent.parent.viewModel.setHcgId(bean.id)
                                        parent.parent.parent.parent.viewModel.setPregnant("1")
                                        parent.parent.parent.parent.viewModel.setScreening("1")
                                        parent.parent.parent.parent.viewModel.setApplyScreening("1")
                                        parent.parent.parent.parent.viewModel.addItem(bean)
                                        parent.parent.parent.parent.viewModel.setRelType(bean.relType)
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
                                    bean.screeningInfectiousDisease = "1"
                                    bean.applyScreening = "1"
                                    parent.parent.parent.parent.viewModel.setHcgId(bean.id)
                                    parent.parent.parent.parent.viewModel.setPregnant("1")
                                    parent.parent.parent.parent.viewModel.setScreening("1")
                                    parent.parent.parent.parent.viewModel.setApplyScreening("1")
                                    parent.parent.parent.parent.viewModel.setRelType(bean.relType)
                                    parent.parent.parent.parent.viewModel.addItem(bean)

                                    pItem.setChecked(true)
                                }
                            }
                        }
                        // childList ends as the children of the last pItem that is checked,
                        // or stays empty.
                        if (pItem.isChecked) {
                            childList = pItem.children
                        }
                    }
                    // Hands the walked parent list back so the changed checked flags are shown.
                    parent.parent.parent.parent.getParentAdapter()?.setmData(parentList)
                    // Example: if B is the only checked parent, the child adapter shows B's
                    // children; with no match it shows an empty list.
                    parent.parent.parent.parent.getChildAdapter()?.setmData(childList)
                }
            }
        }
    }
}
