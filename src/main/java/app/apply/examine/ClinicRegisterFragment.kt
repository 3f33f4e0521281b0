package app.apply.examine

import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.PopupWindow
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.PrefsStore
import app.util.ToastUtil
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.NumSourceBean
import com.dalveren.hxhapp.bean.RegisterOrderExtBean
import com.dalveren.hxhapp.interf.CommonDialogListener
import java.math.BigDecimal
import java.math.RoundingMode

class ClinicRegisterFragment {

    object NoopCancelListener : DialogInterface.OnCancelListener {
        override fun onCancel(dialog: DialogInterface?) {}
    }

    class NoopDialogListener : CommonDialogListener {
        override fun onCommonComplete(which: Int) {}
    }

    class PopupDismissListener(private val window: PopupWindow?) : View.OnClickListener {
        override fun onClick(v: View?) {
            window?.dismiss()
        }
    }

    class PopupCloseListener(private val window: PopupWindow?) : View.OnClickListener {
        override fun onClick(v: View?) {
            window?.dismiss()
        }
    }

    /**
     * 挂号信息提示框
     */
    inner class PayNoticeRunnable(val bean: NumSourceBean, val time: String, val price: String) : Runnable {

        override fun run() {
            DialogHelper.createNoticeDialog(mActivity, "挂号须知", resources.getString(R.string.guahao_notice), resources.getString(R.string.guahao_notice_nomore), noticeKey, PayConfirmListener(), 0.8f, 0.7f).showDialog()
        }

        inner class PayConfirmListener : CommonDialogListener {
            override fun onCommonComplete(which: Int) {
                // Only which == 2 goes on to build the order. Any other result just closes the
                // notice.
                if (which == 2) {
                    // This runs before the source id checks below, so it happens even when they
                    // reject the source.
                    selectNumSource(bean)

                    val order = RegisterOrderExtBean(medicalCard?.brid,
                            medicalCard?.cardNo,
                            time,
                            CommonUtils.getCurrentTime("yyyy-MM-dd"),
                            medicalCard?.patientName,
                            medicalCard?.identity,
                            medicalCard?.gender,
                            medicalCard?.phone,
                            bean.doctorname,
                            bean.departmentname,
                            bean.departmentId,
                            if (TextUtils.isEmpty(bean.hospitalId)) "74499fb094a341ca92e6afb8777fa65d" else bean.hospitalId,
                            if (TextUtils.isEmpty(bean.hospitalname)) "示例诊所" else bean.hospitalname,
                            bean.doctorId)

                    val sourceId = bean.sourceid
                    if (sourceId == null || sourceId.isEmpty()) {
                        ToastUtil.showShort("号源有误，请重新选择医生的其他号源")
                        return
                    }

                    // A source id containing "#" is rejected, as is a missing one, before any
                    // order parameters are built.
                    if (sourceId.contains("#")) {
                        ToastUtil.showShort("号源有误，请重新选择")
                        return
                    }

                    val resultCost = BigDecimal.valueOf(price.toDouble()).setScale(2, RoundingMode.HALF_UP).toDouble()
                    // The record id is sourceTime:sourceId:userId:cardNo joined with ':'. A null
                    // medical card or null part is written as the text "null".
                    val signId = bean.sourceTime + ":" + sourceId + ":" + PrefsStore.getString("wcs_nh_userId") + ":" + medicalCard?.cardNo


                    // amount and the single item's price are the same rounded value, because
                    // quantity is fixed at 1.
                    val params = mutableMapOf<String, Any?>(
                            "amount" to resultCost,
                    "currency" to "RMB",
                    "orderItems[0].price" to resultCost,
                    "orderItems[0].quantity" to 1,
                    "orderItems[0].recordId" to signId,
                    "orderItems[0].recordName" to "${bean.doctorname}",
                    "doctorId" to "${bean.doctorId}",
                    "module" to "340",
                    "doctorName" to "${bean.doctorname}",
                    "extJson" to MyApplication.getInstance().gson.toJson(order),
                    "token" to CommonUtils.getLoginToken())
                    presenter?.createOrder(params)
                }
            }

        }

    }

}
