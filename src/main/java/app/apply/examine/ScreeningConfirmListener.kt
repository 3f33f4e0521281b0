/*
 * Second step of the dialog chain, handling the screening-choice answer at position 2. A yes
 * answer checks the original item and records pregnant and screening as "1" in both its bean and
 * the view model, then calls checkItem. Any other answer opens a further radio dialog wired to
 * ConfirmApplyItemListener, which holds this object. The yes branch changes only parent.item, with
 * no tree walk, and does not set applyScreening.
 */
package app.apply.examine

import android.text.TextUtils
import app.util.DialogHelper
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ApplyExamineItemBean
import com.dalveren.hxhapp.interf.OnItemClicks

/**
 * parent.parent.parent reaches the same owner that ScreeningChoiceListener reaches through
 * parent.parent, and parent.item is the tapped node.
 */
class ScreeningConfirmListener(val parent: ScreeningChoiceListener) : OnItemClicks<String> {

    override fun invoke(answer: String, position: Int) {
        when (position) {
            2 -> {
                if (TextUtils.equals(parent.parent.parent.resources.getString(R.string.yes), answer)) {
                    parent.item.setChecked(true)
                    val bean = parent.item.bean
                    bean.isChecked = "1"
                    bean.setPregnant("1")
                    bean.screeningInfectiousDisease = "1"
                    parent.parent.parent.viewModel.setHcgId(bean.id)
                    parent.parent.parent.viewModel.setPregnant("1")
                    parent.parent.parent.viewModel.setScreening("1")
                    parent.parent.parent.viewModel.setRelType(bean.relType)
                    parent.parent.parent.viewModel.addItem(bean)
                    // The bean handed to checkItem already has isChecked, pregnant and screening
                    // set to "1".
                    parent.parent.parent.checkItem(bean)
                } else {
                    // The listener built here keeps a reference to this object, so the next step
                    // can reach both item and the owner through it.
                    DialogHelper.showRadioDialogWithSubtitle(parent.parent.parent.mActivity,
                            "根据国家相关规定，怀孕后须完成传染病筛查，请问是否选择申请检查项目“HCG+传染病初筛”：",
                            mutableListOf(parent.parent.parent.resources.getString(R.string.yes),
                                    parent.parent.parent.resources.getString(R.string.no)),
                            "*请如实填写\n患者需自行承担由于提供虚假个人信息或不实病情描述带来的风险及后果",
                            parent.parent.parent.resources.getString(R.string.submit),
                            parent.parent.parent.resources.getString(R.string.close),
                            false,
                            ConfirmApplyItemListener(this)).showFragment()
                }
            }
        }
    }
}
