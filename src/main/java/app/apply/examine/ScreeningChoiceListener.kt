/*
 * First step of a chained dialog flow for a tapped tree item. At position 2, a yes answer opens a
 * radio dialog about infectious-disease screening that is wired to a ScreeningConfirmListener
 * holding this object. Any other answer marks the item checked with pregnant "0", records it in
 * the view model and passes its bean to checkItem. The item field is read later by the listeners
 * further down the chain.
 */
package app.apply.examine

import android.text.TextUtils
import app.util.DialogHelper
import com.wcs.scu.multileveltreelibrary.TreeNode
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ApplyExamineItemBean
import com.dalveren.hxhapp.interf.OnItemClicks

/**
 * parent.parent owns resources, mActivity, viewModel and checkItem; item is the node whose relId
 * the later listeners search the tree for.
 */
class ScreeningChoiceListener(val parent: ApplyCheckFragment.ApplyItemClickListener, val item: TreeNode<String, ApplyExamineItemBean>) : OnItemClicks<String> {

    override fun invoke(answer: String, position: Int) {
        when (position) {
            2 -> {
                if (TextUtils.equals(parent.parent.resources.getString(R.string.yes), answer)) {
                    DialogHelper.showRadioDialogWithSubtitle(parent.parent.mActivity,
                            "此次怀孕后是否进行传染病（乙肝、梅 毒、艾滋）筛查：",
                            mutableListOf(parent.parent.resources.getString(R.string.yes),
                                    parent.parent.resources.getString(R.string.no)),
                            "*请如实填写\n患者需自行承担由于提供虚假个人信息或不实病情描述带来的风险及后果",
                            parent.parent.resources.getString(R.string.submit),
                            parent.parent.resources.getString(R.string.close),
                            false,
                            ScreeningConfirmListener(this)).showFragment()
                } else {
                    // This branch writes no screening or apply-screening flag; only pregnant "0",
                    // the bean, its id and its relType reach the view model.
                    item.setChecked(true)
                    val bean = item.bean
                    bean.isChecked = "1"
                    bean.setPregnant("0")

                    parent.parent.viewModel.setHcgId(bean.id)
                    parent.parent.viewModel.addItem(bean)
                    parent.parent.viewModel.setPregnant("0")
                    parent.parent.viewModel.setRelType(bean.relType)
                    parent.parent.checkItem(bean)
                }
            }
        }
    }
}
