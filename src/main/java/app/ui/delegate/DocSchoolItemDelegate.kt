/*
 * Binds DocSchoolItemBean rows whose type is 0 or whose state is "3" into item_doc_school. convert
 * loads the logo's mini image and, when showBackground is set, picks a background from the row's
 * place in the adapter. It then fills the title, doctor, page view and purchase counts, and, when
 * showPrice is set, a price badge. The adapter is read only for itemCount. Row taps go to the
 * listener's invoke.
 */
package app.ui.delegate

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import app.ui.adapter.DocSchoolAdapter
import app.util.CommonUtils
import app.util.BarcodeUtils
import app.util.TextFormatUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.DocSchoolItemBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder
import java.util.Calendar

class DocSchoolItemDelegate(
    private val adapter: DocSchoolAdapter,
    private val showBackground: Boolean,
    private val showPrice: Boolean,
    val clickListener: OnItemClicks<DocSchoolItemBean>?
) :
    ItemViewDelegate<DocSchoolItemBean> {

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_doc_school
    }

    override fun isForViewType(t: DocSchoolItemBean?, position: Int): Boolean {
        // A null bean fails both tests, because null is neither 0 nor "3".
        return ((t?.type == 0) || TextUtils.equals(t?.state, "3"))
    }

    override fun convert(holder: NormalViewHolder?, data: DocSchoolItemBean?, position: Int) {
        run {
            val ctx = holder?.itemView?.context
            val imgUrl = data?.logoFile?.getMiniImageUrl()
            BarcodeUtils.loadUrlImageTransformed(
                ctx,
                BarcodeUtils.fullUrl(imgUrl),
                R.drawable.ic_common_default,
                holder?.getView<ImageView>(R.id.img_thumb),
                10
            )
        }
        if (showBackground) {
            // A single row gets the full rounded background. Otherwise position 0 gets the head,
            // the last row gets the foot, and the rest get the plain middle. With 3 items,
            // positions 0, 1 and 2 get head, middle and foot. The single-item case is checked
            // first because position 0 is also the last row there.
            if (adapter.itemCount==1) {
                holder?.setBackgroundRes(R.id.rel_crt_item,R.drawable.doc_school_bg)
            }else{
                when (position) {
                    0 -> {
                        holder?.setBackgroundRes(R.id.rel_crt_item,R.drawable.doc_school_bg_head)
                    }
                    (adapter.itemCount-1) -> {
                        holder?.setBackgroundRes(R.id.rel_crt_item,R.drawable.doc_school_bg_foot)
                    }
                    else -> {
                        holder?.setBackgroundRes(R.id.rel_crt_item,R.drawable.doc_achievement_bg_nor)
                    }
                }
            }
        }
        holder?.setText(R.id.tv_title, data?.title)
        // The doctor's name and position are joined by one space. The position passes through
        // valueOrEmpty.
        holder?.setText(R.id.tv_doc, "${data?.doctor?.doctorName} ${TextFormatUtils.valueOrEmpty(data?.doctor?.doctorPosition)}")
        holder?.setText(R.id.tv_reading_num, data?.pageviews.toString())
        holder?.setText(R.id.tv_receive_num, data?.buyTimes.toString())
        if (showPrice) {
            holder?.setVisible(R.id.tv_price, true)
            // Badge precedence: bought first, then an active limited-free window, then a zero
            // price, and finally the numeric price.
            if (data?.isBuy == true) {
                holder?.setTextColorRes(R.id.tv_price, R.color.colorWhite)
                holder?.setBackgroundRes(R.id.tv_price, R.color.btn_doc_school)
                holder?.setText(R.id.tv_price, "已购买")
            } else {
                // Limited-free needs isfGratis 1, both dates non-empty, the start not after the
                // current time, and the current time not after gratisEndDate moved one day later
                // by shiftDateString. All three times use the yyyy-MM-dd HH:mm:ss pattern.
                if (data?.isfGratis == 1 &&
                    !TextUtils.isEmpty(data.gratisStartDate)
                    && !TextUtils.isEmpty(data.gratisEndDate)
                    && CommonUtils.isEndNotBeforeStart(
                        data.gratisStartDate,
                        CommonUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"),
                        "yyyy-MM-dd HH:mm:ss"
                    )
                    &&CommonUtils.isEndNotBeforeStart(CommonUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"),
                        CommonUtils.shiftDateString(data.gratisEndDate, "yyyy-MM-dd HH:mm:ss", Calendar.DATE, 1),
                        "yyyy-MM-dd HH:mm:ss")
                ) {
                    holder?.setTextColorRes(R.id.tv_price, R.color.colorLimitedFree)
                    holder?.setBackgroundRes(R.id.tv_price, R.drawable.btn_doc_school_free)
                    holder?.setText(R.id.tv_price, "限时免费")
                } else {
                    // The comparison is an exact float comparison with 0f. A null bean does not
                    // match it and falls through to the price branch.
                    if (data?.totalPrice == 0f) {
                        holder?.setTextColorRes(R.id.tv_price, R.color.colorLimitedFree)
                        holder?.setBackgroundRes(R.id.tv_price, R.drawable.btn_doc_school_free)
                        holder?.setText(R.id.tv_price, "免费")
                    } else {
                        holder?.setTextColorRes(R.id.tv_price, R.color.colorPrimary)
                        holder?.setBackgroundRes(R.id.tv_price, R.color.btn_doc_school)
                        // Float toString is used, so 12.5f shows as ¥12.5 and 12f shows as ¥12.0.
                        holder?.setText(R.id.tv_price, "¥${data?.totalPrice}")
                    }
                }
            }
        } else {
            holder?.setVisible(R.id.tv_price, false)
        }
        holder?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                clickListener?.invoke(data!!, position)
            }
        })
    }
}
