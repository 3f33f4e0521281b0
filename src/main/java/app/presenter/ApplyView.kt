/*
 * Declares the callbacks an apply presenter uses to push results to its screen: apply item lists,
 * regions, identity-check nonce tickets and face ids, a card binding result, a submit result,
 * status and message texts, and single personal fields such as real name, ID card, mobile, bank
 * card and address.
 */
package app.presenter

import com.dalveren.hxhapp.base.RegionBean
import com.dalveren.hxhapp.bean.ApplyItemsBean
import com.dalveren.hxhapp.bean.MeidaCardBundResultBean
import com.dalveren.hxhapp.bean.TencentFaceIdBean
import com.dalveren.hxhapp.bean.TencentNonceTicketBean
import com.dalveren.hxhapp.ui.base.BaseView

interface ApplyView : BaseView<ApplyPresenter> {
    fun showApplyItems(data: List<ApplyItemsBean>?)
    fun showRegions(data: List<RegionBean>?)
    fun showApplyList(data: List<ApplyItemsBean>?)
    fun showNonceTicket(bean: TencentNonceTicketBean)
    fun showFaceId(bean: TencentFaceIdBean)
    fun showCode(msg: kotlin.String)
    fun showMessage(msg: kotlin.String)
    fun showFaceUrl(msg : kotlin.String)
    fun showSubmitResult(msg : Any)
    fun showCardBindResult(bean : MeidaCardBundResultBean)
    fun showStatus(msg: kotlin.String)
    fun showRealName(realName: kotlin.String)
    fun showIdCard(idCard: kotlin.String)
    fun showMobile(mobile: kotlin.String)
    fun showBankCard(bankCard: kotlin.String)
    fun showAddress(address: kotlin.String)
}
