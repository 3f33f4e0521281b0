/*
 * Shows the details of one appointment for one of four modules: ultrasound, dna, yc and referral.
 * initWeight reads the order id and module from the arguments, sets up the header, list and
 * buttons, and then constructs the presenter. Once setPresenter receives that presenter, the
 * fragment stores it and requests the detail, which comes back through showYuyueDetail into
 * fillDetail. fillDetail sets the status label, shows or hides the cancel link and the picture
 * button, and turns the result into labelled text rows for the list adapter. Cancelling goes
 * through a confirmation dialog to the presenter, and onCancelSuccess reloads the detail so the
 * screen shows the new state.
 */
package app.comment.rating

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.appointment.YuyueDetailPresenter
import app.appointment.YuyueDetailPresenterImpl
import app.appointment.YuyueDetailView
import app.clinic.net.ApiClient
import app.ui.adapter.StringListAdapter2
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.LogUtil
import app.util.StatusBarUtils
import app.util.TextFormatUtils
import app.util.ToastUtil
import app.widget.decoration.DividerItemDecoration

import lib.picture.entity.ImageItem

import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.splash.PicturePreviewActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.YuyueDetailBeanYC
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.FragmentChangeLisener

import java.io.Serializable

/**
 * The hosting context must implement FragmentChangeLisener, because onAttach casts to it without a
 * check and a host that does not implement it throws a ClassCastException.
 */
class RateDetailFragment : BaseFragment(), YuyueDetailView {

    companion object Factory {

        /**
         * The bundle becomes the fragment's arguments and should carry the "Id" and "module"
         * strings that initWeight reads. With a null bundle or missing keys, initWeight shows the
         * error toast and navigates back.
         */
        fun newInstance(bundle: Bundle?): RateDetailFragment {
            val fragment = RateDetailFragment()
            fragment.arguments = bundle
            return fragment
        }

    }

    /**
     * This stays null until setPresenter runs. Until then the cancel confirmation and
     * onCancelSuccess do nothing, because both call through the safe-call operator.
     */
    private var presenter: YuyueDetailPresenterImpl? = null
    /**
     * orderId and module are read from the arguments in initWeight. They must be set before
     * setPresenter, onCancelSuccess or a confirmed cancel runs, because those calls force-unwrap
     * them.
     */
    private var orderId: String? = null
    private var module: String? = null
    /**
     * This adapter is created in initWeight and receives the rows built by fillDetail.
     */
    private var adapter: StringListAdapter2? = null
    /**
     * Used for back navigation. When it is null, the fragment finishes the activity instead.
     */
    private var listener: FragmentChangeLisener? = null
    /**
     * Holds the image URLs of the referral inspection files for the preview screen. Each referral
     * result that has files replaces its contents.
     */
    private var previewList: MutableList<ImageItem> = ArrayList()

    /**
     * Requests the detail again after a successful cancel, so the status label and the visibility
     * of the cancel link are rebuilt from the server's new state.
     */
    override fun onCancelSuccess() {
        presenter?.requestYuyueDetail(orderId!!, module!!)
    }

    override fun showCancelError(msg: String) {
        ToastUtil.showBottomShort(msg)
    }


    /**
     * A null result shows a toast saying the appointment detail could not be loaded, and leaves
     * the current rows unchanged.
     */
    override fun showYuyueDetail(result: YuyueDetailBeanYC?) {
        result?.let {
            fillDetail(it)
        } ?: run {
            ToastUtil.showBottomShort("获取预约详情失败")
        }
    }

    /**
     * Builds the status label and the display rows for the current module. Each row is a label
     * followed by a value, and the rows appear in the order they are added. A module that matches
     * none of the four branches produces an empty list.
     */
    @SuppressLint("SetTextI18n")
    fun fillDetail(result: YuyueDetailBeanYC) {
        val item_withdraw = requireView().findViewById<Button>(R.id.btnCommit)
        // The picture button starts hidden on every refresh. Only the referral branch shows it
        // again, and only when inspection files exist.
        item_withdraw.visibility = View.GONE;
        var list = ArrayList<String>()
        when (module) {
            "ultrasound" -> {
                // The checks run in priority order: a reservationStatus of "0" or "2" wins over
                // cancelStatus, which wins over status. For example, reservationStatus "1",
                // cancelStatus "0" and status "1" give the label for an accepted referral. Only
                // status "0" makes the cancel link visible.
                if (result.reservationStatus == "0") {
                    requireView().findViewById<TextView>(R.id.item_time).text = "未预约"
                } else if (result.reservationStatus == "2") {
                    requireView().findViewById<TextView>(R.id.item_time).text = "预约失败"
                } else if (result.cancelStatus == "1") {
                    requireView().findViewById<TextView>(R.id.item_time).text = "已取消"
                } else if (result.status == "0") {
                    requireView().findViewById<TextView>(R.id.item_time).text = "未处理"
                    requireView().findViewById<TextView>(R.id.item_withdraw).visibility =
                        View.VISIBLE
                } else if (result.status == "1") {
                    requireView().findViewById<TextView>(R.id.item_time).text = "接收转诊"
                    requireView().findViewById<TextView>(R.id.item_withdraw).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.item_time).text = "拒绝转诊"
                    requireView().findViewById<TextView>(R.id.item_withdraw).visibility = View.GONE
                }
                list.add("患者姓名：" + result.patientName)
                // Gender "1" maps to male, "2" to female, and any other value, including null,
                // maps to other.
                list.add("性别：" + if (result.gender == "1") "男" else (if (result.gender == "2") "女" else "其他"))
                list.add("身份证号：" + TextFormatUtils.valueOrEmpty(result.idCard))
                list.add("联系电话：" + TextFormatUtils.maskMobileNumber(result.contactPhone))
                list.add("患者家庭地址：" + TextFormatUtils.valueOrEmpty(result.address))
                list.add("孕周：" + TextFormatUtils.valueOrEmpty(result.gestationalWeek))
                // TextUtils.equals treats null as different from "0", so a null status still adds
                // all the follow-up rows below.
                if (!TextUtils.equals(result.status, "0")) {
                    list.add("审核医生：" + TextFormatUtils.valueOrEmpty(result.reviewDoctorName))
                    // sendSms "1" shows yes and "0" shows no. Any other value leaves the text
                    // after the label empty, and the send time is added only for "1".
                    list.add("是否发送短信：" + (if (result.sendSms == "1") "是" else (if (result.sendSms == "0") "否" else "")))
                    if (result.sendSms == "1") {
                        list.add("发送短信时间：" + TextFormatUtils.valueOrEmpty(result.sendSmsDate))
                    }
                    // Status "1" adds the outpatient date, time and doctor. Status "2" adds the
                    // refusal reason instead. Any other status adds neither.
                    if (result.status == "1") {
                        list.add("预约门诊日期：" + TextFormatUtils.valueOrEmpty(result.outpatientDate))
                        list.add("门诊时间：" + TextFormatUtils.valueOrEmpty(result.outpatientTime))
                        list.add("门诊医生名称：" + TextFormatUtils.valueOrEmpty(result.outpatientDoctorName))
                    } else if (result.status == "2") {
                        list.add("拒绝理由：" + TextFormatUtils.valueOrEmpty(result.reasonForRefusal))
                    }
                    list.add("申请提交时间：" + TextFormatUtils.valueOrEmpty(result.createDate))
                    list.add("处理时间：" + TextFormatUtils.valueOrEmpty(result.processDate))
                    list.add("处理意见：" + TextFormatUtils.valueOrEmpty(result.opinion))
                    list.add("是否超过三个工作日*：" + TextFormatUtils.valueOrEmpty(result.outThreeDays))

                    // The failure reason appears only when reservationStatus is "2", and only
                    // inside the branch where status is not "0".
                    if (result.reservationStatus == "2") {
                        list.add("预约失败原因：" + TextFormatUtils.valueOrEmpty(result.failureReason))
                    }
                }
            }
            "dna" -> {
                // Status "1" labels the appointment as successful and allows cancelling. Status
                // "2" labels it as cancelled. For any other status, the label and the cancel link
                // keep their previous state.
                if (result.status == "1") {
                    requireView().findViewById<TextView>(R.id.item_time).text = "预约成功"
                    requireView().findViewById<TextView>(R.id.item_withdraw).visibility = View.VISIBLE
                } else if (result.status == "2") {
                    requireView().findViewById<TextView>(R.id.item_time).text = "预约已取消"
                    requireView().findViewById<TextView>(R.id.item_withdraw).visibility = View.GONE
                }
                // The values "am", "pm" and "nt" map to morning, afternoon and evening. An unknown
                // or null value stays empty, so the appointment row ends with the date and a
                // trailing space.
                var dayPart = ""
                if (result.dayPart != null) {
                    when (result.dayPart) {
                        "am" -> {
                            dayPart = "上午"
                        }
                        "pm" -> {
                            dayPart = "下午"
                        }
                        "nt" -> {
                            dayPart = "晚上"
                        }
                    }
                }
                //胚胎
                val embryo: String =
                    if (result.embryo == "1") "单胎" else if (result.embryo == "2") "双胎" else "多胎"
                // Fields such as userName, birthdate and yuyueDate are concatenated directly,
                // without valueOrEmpty. If one of them is null, Kotlin string concatenation puts
                // the text "null" in the row.
                list.add("就诊人：" + result.userName)
                list.add("年龄：" + TextFormatUtils.valueOrEmpty(result.age))
                list.add("出生日期：" + result.birthdate)
                list.add("证件号码：" + TextFormatUtils.maskMobileNumber(result.icno))
                list.add("联系电话：" + TextFormatUtils.maskMobileNumber(result.tel))
                list.add("孕周：" + TextFormatUtils.valueOrEmpty(result.gestationalWeeks))
                list.add("预约时间：" + result.yuyueDate + " " + dayPart)
                // The embryo count maps "1" to single and "2" to twins. Every other value,
                // including null, maps to multiple, as computed above.
                list.add("胚胎数：" + embryo)
                list.add("体外受精-胚胎移植：" + (if (result.ivfet == "1") "否" else (if (result.ivfet == "2") "是" else "")))
                list.add("母亲染色体：" + if (result.motherChr == "1") "正常" else if (result.motherChr == "2") "异常" else "未做")
                list.add("父亲染色体：" + if (result.fatherChr == "1") "正常" else if (result.fatherChr == "2") "异常" else "未做")
                // cafch "1" maps to none and "2" to yes. Any other value falls through to the text
                // for abnormal.
                list.add("染色体异常胎儿分娩史：" + if (result.cafch == "1") "无" else if (result.cafch == "2") "有" else "异常")
                list.add("唐诗筛查高风险：" + (if (result.highRisk == "1") "否" else (if (result.highRisk == "2") "是" else "")))
                //获取院区信息
                var ext2 = ""
                // ext2 "0" selects the east campus label and "1" the west campus label. Any other
                // value leaves the campus row without a value.
                if (result.ext2 == "0") {
                    ext2 = "示例健康中心东园区"
                } else if (result.ext2 == "1") {
                    ext2 = "示例健康中心西园区"
                }
                list.add("院区信息：$ext2")
                list.add("创建时间：" + TextFormatUtils.valueOrEmpty(result.createDate))

            }
            "yc" -> {
                // This uses the same status rules as the dna branch: "1" is successful and
                // cancellable, "2" is cancelled, and other values change nothing.
                if (result.status == "1") {
                    requireView().findViewById<TextView>(R.id.item_time).text = "预约成功"
                    requireView().findViewById<TextView>(R.id.item_withdraw).visibility = View.VISIBLE
                } else if (result.status == "2") {
                    requireView().findViewById<TextView>(R.id.item_time).text = "预约已取消"
                    requireView().findViewById<TextView>(R.id.item_withdraw).visibility = View.GONE
                }
                // Day-part mapping is the same as in the dna branch. An unmatched value leaves a
                // trailing space after the date.
                var dayPart = ""
                if (result.dayPart != null) {
                    when (result.dayPart) {
                        "am" -> {
                            dayPart = "上午"
                        }
                        "pm" -> {
                            dayPart = "下午"
                        }
                        "nt" -> {
                            dayPart = "晚上"
                        }
                    }
                }
                //胚胎
                val embryo: String =
                    if (result.embryo == "1") "单胎" else if (result.embryo == "2") "双胎" else "多胎"
                list.add("就诊人：" + result.userName)
                list.add("年龄：" + TextFormatUtils.valueOrEmpty(result.age))
                list.add("出生日期：" + result.birthdate)
                list.add("证件号码：" + TextFormatUtils.maskMobileNumber(result.icno))
                list.add("联系电话：" + TextFormatUtils.maskMobileNumber(result.tel))
                list.add("预产期：" + TextFormatUtils.valueOrEmpty(result.edc))

                list.add("预约时间：" + result.yuyueDate + " " + dayPart)

                list.add("产筛检查单位：" + TextFormatUtils.valueOrEmpty(result.checkUnit))
                list.add("建卡医院：" + TextFormatUtils.valueOrEmpty(result.cardHospitalName))
                list.add("羊膜墙穿刺原因：" + TextFormatUtils.valueOrEmpty(result.ycCause))
                list.add("胚胎数：" + embryo)
                list.add("艾滋：" + (if (result.hiv == "1") "阴性" else (if (result.hiv == "2") "阳性" else "")))
                list.add("糖尿病：" + (if (result.dn == "1") "无" else (if (result.dn == "2") "有" else "")))
                // The fasting glucose row, with the mmol/L unit, appears only when dn is "2",
                // which means diabetes is present.
                if (result.dn == "2") {
                    list.add("空腹血糖：" + result.dnValue + "mmol/L")
                }
                list.add("高血压：" + (if (result.hypertension == "1") "无" else (if (result.hypertension == "2") "有" else "")))
                // Systolic and diastolic rows, each in mmHg, are added only when hypertension is
                // "2".
                if (result.hypertension == "2") {
                    list.add("收缩压值：" + result.shousuoValue + "mmHg")
                    list.add("舒张压值：" + result.shuzhangValue + "mmHg")
                }
                list.add("地址：" + TextFormatUtils.valueOrEmpty(result.address))
                // A cancelled appointment (status "2") also shows its cancel time, which is read
                // from ext1.
                if (result.status == "2") {
                    list.add("取消预约时间：" + TextFormatUtils.valueOrEmpty(result.ext1))
                }
                list.add("创建时间：" + TextFormatUtils.valueOrEmpty(result.createDate))

            }
            "referral" -> {
                //转诊
                requireView().findViewById<TextView>(R.id.item_withdraw).visibility = View.GONE
                // This is the same priority order as the ultrasound branch. Status "1" gets a
                // generic processed label here, and a status other than "0" or "1" leaves the
                // label unchanged. The cancel link is hidden first, so only status "0" shows it.
                if (result.reservationStatus == "0") {
                    requireView().findViewById<TextView>(R.id.item_time).text = "未预约"
                } else if (result.reservationStatus == "2") {
                    requireView().findViewById<TextView>(R.id.item_time).text = "预约失败"
                } else if (result.cancelStatus == "1") {
                    requireView().findViewById<TextView>(R.id.item_time).text = "已取消"
                } else if (result.status == "0") {
                    requireView().findViewById<TextView>(R.id.item_time).text = "未处理"
                    requireView().findViewById<TextView>(R.id.item_withdraw).visibility =
                        View.VISIBLE
                } else if (result.status == "1") {
                    requireView().findViewById<TextView>(R.id.item_time).text = "已处理"
                    requireView().findViewById<TextView>(R.id.item_withdraw).visibility = View.GONE
                }
                list.add("患者姓名：" + result.patientName)
                list.add("年龄：" + TextFormatUtils.valueOrEmpty(result.age))
                list.add("性别：" + if (result.gender == "1") "男" else (if (result.gender == "2") "女" else "其他"))
                // Document type "1", "2" and "3" map to ID card, military officer card and
                // passport. Anything else maps to other.
                list.add("证件类型：" + (if (result.documentType == "1") "身份证" else (if (result.documentType == "2") "军官证" else (if (result.documentType == "3") "护照" else "其他"))))
                list.add("证件号：" + TextFormatUtils.maskMobileNumber(result.idCard))
                list.add("联系电话：" + TextFormatUtils.maskMobileNumber(result.contactPhone))
                list.add("患者家庭地址：" + TextFormatUtils.valueOrEmpty(result.address))
                list.add("就诊原因：" + TextFormatUtils.valueOrEmpty(result.reason))
                // The other-reasons row is added only when the field is non-null. An empty string
                // still produces a row.
                if (result.otherReasons != null) {
                    list.add("其他原因：" + TextFormatUtils.valueOrEmpty(result.otherReasons))
                }
                // Any value other than "1" counts as not pregnant, and in that case the
                // gestational week row is omitted.
                list.add("是否孕妇：" + if (result.pregnantWoman == "1") "是" else "否")
                if (result.pregnantWoman == "1") {
                    list.add("孕周：" + TextFormatUtils.valueOrEmpty(result.gestationalWeek))
                }

                list.add("艾滋：" + (if (result.hiv == "1") "阴性" else (if (result.hiv == "2") "阳性" else "")))
                list.add("梅毒：" + (if (result.syphilis == "1") "阴性" else (if (result.syphilis == "2") "阳性" else "")))
                list.add("RH血型：" + (if (result.rh == "1") "阴性" else (if (result.rh == "2") "阳性" else "")))

                list.add("转诊医院名称：" + TextFormatUtils.valueOrEmpty(result.referralHospitalName))
                list.add("转诊医生名称：" + TextFormatUtils.valueOrEmpty(result.referralDoctorName))
                list.add("转诊医生电话：" + TextFormatUtils.maskMobileNumber(result.doctorPhone))
                // A cancelled referral shows only its cancel time. The review and processing rows
                // appear only when it is not cancelled and its status is not "0".
                if (result.cancelStatus == "1") {
                    list.add("取消时间：" + TextFormatUtils.valueOrEmpty(result.cancelDate))
                } else {

                    if (!TextUtils.equals(result.status, "0")) {
                        list.add("审核医生：" + TextFormatUtils.valueOrEmpty(result.reviewDoctorName))
                        list.add("是否发送短信：" + (if (result.sendSms == "1") "是" else (if (result.sendSms == "0") "否" else "")))
                        if (result.sendSms == "1") {
                            list.add("发送短信时间：" + TextFormatUtils.valueOrEmpty(result.sendSmsDate))
                        }
                        // processResult overwrites the status label set above. For example,
                        // reservationStatus "1", cancelStatus "0", status "1" and processResult
                        // "0" first set the processed label and then replace it with the label for
                        // a refused referral.
                        if (result.processResult == "0") {
                            requireView().findViewById<TextView>(R.id.item_time).text = "拒绝转诊"
                            //拒绝
                            list.add("拒绝理由：" + TextFormatUtils.valueOrEmpty(result.reasonForRefusal))
                        } else if (result.processResult == "1") {
                            requireView().findViewById<TextView>(R.id.item_time).text = "同意转诊"
                            //通过
                            list.add("预约门诊日期：" + TextFormatUtils.valueOrEmpty(result.appointment))
                            list.add("门诊时间：" + TextFormatUtils.valueOrEmpty(result.outpatientTime))
                            list.add("门诊医生名称：" + TextFormatUtils.valueOrEmpty(result.outpatientDoctorName))
                        }
                        if (!TextUtils.equals(result.status, "0")) {
                            list.add("申请提交时间：" + TextFormatUtils.valueOrEmpty(result.createDate))
                            list.add("处理时间：" + TextFormatUtils.valueOrEmpty(result.processDate))
                            list.add("处理意见：" + TextFormatUtils.valueOrEmpty(result.opinion))
                            list.add("是否超过三个工作日：" + TextFormatUtils.valueOrEmpty(result.outThreeDays))

                            // As in the ultrasound branch, the failure reason appears only for
                            // reservationStatus "2".
                            if (result.reservationStatus == "2") {
                                list.add("预约失败原因：" + TextFormatUtils.valueOrEmpty(result.failureReason))
                            }
                        }

                    }


                }

                // When inspection files exist, the picture button is shown and previewList is
                // rebuilt. It is cleared first, so repeated refreshes do not append duplicates.
                // Each URL is ApiClient.momUrl followed by "file" and the file's webAddr, so a
                // webAddr of "/a.jpg" becomes momUrl + "file/a.jpg".
                if (result.inspectionDataFile != null && !result.inspectionDataFile.isEmpty()) {
                    requireView().findViewById<Button>(R.id.btnCommit).visibility = View.VISIBLE
                    previewList.clear()
                    result.inspectionDataFile.forEach { it ->
                        val item = ImageItem()
                        item.imageUrl = ApiClient.momUrl + "file" + it.webAddr
                        previewList.add(item)
                    }
                }


            }
        }
        // If initWeight has not created the adapter yet, the rows built here are dropped.
        adapter?.setmData(list)
    }

    override fun showDetailError(msg: String) {
        ToastUtil.showBottomShort(msg)
    }

    /**
     * Sets up the whole screen and then starts loading. The arguments must be read before the
     * presenter is constructed, because setPresenter force-unwraps orderId and module.
     */
    override fun initWeight(view: View) {
        StatusBarUtils.setTranslucent(mActivity)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        requireView().findViewById<ImageView>(R.id.back_img).visibility = View.VISIBLE
        // Back goes through the host listener when one is attached. Otherwise it finishes the
        // activity with its exit transition.
        requireView().findViewById<ImageView>(R.id.back_img).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (listener != null) {
                        listener?.backLastPage()
                    } else {
                        mActivity.finishAfterTransition()
                    }
                }
            })
        requireView().findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.order_detail)
        if (arguments != null) {
            orderId = arguments?.getString("Id")
            module = arguments?.getString("module")
        }
        // The presenter is created only when both the id and the module are non-empty. It is not
        // assigned here; the field is filled only when setPresenter receives it. If either value
        // is missing, a toast is shown and the screen navigates back.
        if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(module)) {
            YuyueDetailPresenterImpl(mActivity, this)
        } else {
            ToastUtil.showBottomShort(resources.getString(R.string.thereAreSomeThingWorry))
            if (listener != null) {
                listener?.backLastPage()
            } else {
                mActivity.finishAfterTransition()
            }
        }
        // The header title and icon depend on the module. An unknown module keeps the layout's
        // defaults.
        when (module) {
            "ultrasound" -> {
               requireView().findViewById<TextView>(R.id.item_name).text="无创DNA转诊预约"
                requireView().findViewById<ImageView>(R.id.item_img)?.setImageResource(R.mipmap.ic_big_rate)
            }
            "dna" -> {
                requireView().findViewById<TextView>(R.id.item_name).text = resources.getString(R.string.dna_rate)
                requireView().findViewById<ImageView>(R.id.item_img)?.setImageResource(R.mipmap.ic_big_rate)

            }
            "yc" -> {
                requireView().findViewById<TextView>(R.id.item_name).text = resources.getString(R.string.yc_rate)
                requireView().findViewById<ImageView>(R.id.item_img)?.setImageResource(R.mipmap.ic_yc_yuyue)
            }
            "referral" -> {
                requireView().findViewById<TextView>(R.id.item_name).text =
                    resources.getString(R.string.ultrasound_rate)
                requireView().findViewById<ImageView>(R.id.item_img)?.setImageResource(R.mipmap.ic_big_ultrasound)

            }
        }
        // The picture button and the cancel link start hidden. Later, fillDetail shows them
        // according to the module and the status values.
        requireView().findViewById<Button>(R.id.btnCommit).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.order_info_recycle).layoutManager = LinearLayoutManager(mActivity)

        // The adapter starts with an empty list and is filled once the detail arrives.
        adapter = StringListAdapter2(mActivity, ArrayList<String>(), null)

        requireView().findViewById<RecyclerView>(R.id.order_info_recycle).adapter = adapter

        // The divider uses the gray divider color, and it is not drawn after the last row.
        val itemDecotaion = DividerItemDecoration(
            ContextCompat.getColor(mActivity, R.color.color_divider_gray),
            2,
            0, 0)
        itemDecotaion.setShowLastDivider(false)
        requireView().findViewById<RecyclerView>(R.id.order_info_recycle).addItemDecoration(itemDecotaion)

        requireView().findViewById<TextView>(R.id.item_withdraw).text = resources.getString(R.string.cancel_order)

        requireView().findViewById<TextView>(R.id.item_withdraw).visibility = View.GONE

        requireView().findViewById<ConstraintLayout>(R.id.normalInfo).visibility = View.GONE

        // Cancelling requires confirmation in a two-button dialog. Only a callback value of 2
        // triggers cancelAppointment, and success comes back through onCancelSuccess.
        requireView().findViewById<TextView>(R.id.item_withdraw).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                DialogHelper.showHtmlTwoButtonDialog(
                    mActivity,
                    resources.getString(R.string.confirmWithdrawOrder),
                    resources.getString(R.string.withdrawReminder),
                    resources.getString(R.string.confirm),
                    true, object : CommonDialogListener {
                        override fun onCommonComplete(witch: Int) {
                            if (witch == 2) {
                                presenter?.cancelAppointment(orderId!!, module!!)
                            }
                        }

                    }).showFragment()
            }
        })
        // The preview opens only when there are images and the click is not a rapid repeat. The
        // list is passed as a Serializable extra and the preview starts at position 0. The cast
        // works because previewList is created as an ArrayList. The force-unwrapped activity means
        // this must run while the fragment is attached.
        requireView().findViewById<Button>(R.id.btnCommit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!previewList.isNullOrEmpty() && !CommonUtils.isFastClick()) {
                    val intent = Intent(activity, PicturePreviewActivity::class.java)
                    intent.putExtra("previewSelectList", previewList as Serializable)
                    intent.putExtra("position", 0)
                    activity!!.startActivity(intent)
                }

            }
        })
    }

    /**
     * Keeps the presenter, downcast to the implementation type, and immediately requests the
     * detail for the stored id and module. A null presenter is ignored. A presenter of a different
     * implementation type would throw at the cast.
     */
    override fun setPresenter(presenter: YuyueDetailPresenter?) {
        LogUtil.d(TAG, "setPresenter")
        presenter?.let {
            this.presenter = it as YuyueDetailPresenterImpl
            this.presenter?.requestYuyueDetail(orderId!!, module!!)
        }

    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_rate_record_detail
    }

    /**
     * Left empty; all view setup happens in initWeight.
     */
    override fun initViews(view: View?) {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Every attach replaces the listener with the new host context.
        listener = context as FragmentChangeLisener
    }

    override fun onDestroy() {
        // Stops the presenter, if one was set, before the fragment is torn down.
        presenter?.stop()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * On API levels below M, this overload assigns the listener from the Activity with the same
     * unchecked cast.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener = activity as FragmentChangeLisener
        }
    }
}
