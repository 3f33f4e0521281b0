/*
 * Binds a patient medical card into the card layout. It sizes the card from the screen width,
 * draws a QR code, masks the card number and connects four click targets to the OnItemClicks5
 * callbacks. It claims only non-null beans with isAddFlag 0 and ext1 other than "11", so it can
 * share a MultiItemTypeAdapter with delegates such as the title row. Grid sizing reads the
 * adapter's current data count on each bind, so a card's width depends on whether the list holds
 * one item or several.
 */
package app.ui.delegate

import android.text.TextUtils
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.util.CommonUtils
import app.util.BarcodeUtils
import app.util.TextFormatUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.interf.OnItemClicks5
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

/**
 * The adapter is read only for the size of its data list.
 */
class MediaCardDelegate3(
    private val clicks: OnItemClicks5<MediaCardBean>?,
    val isGrid: Boolean,
    val showDefault: Boolean,
    val adapter: MultiItemTypeAdapter<MediaCardBean>
) : ItemViewDelegate<MediaCardBean> {
    override fun convert(holder: NormalViewHolder?, bean: MediaCardBean?, position: Int) {
        // Card size follows the screen width
        if (isGrid && adapter.datas.size > 1) {
            // Division happens before multiplication. At 1080 px, 1080 - 35 = 1045, 1045 / 5 =
            // 209, and 209 * 4 = 836 wide. The height is 1045 / 2 = 522.
            val params = ConstraintLayout.LayoutParams(
                    (CommonUtils.getWidthPixels(holder?.itemView?.context) - 35) / 5 * 4,
                    (CommonUtils.getWidthPixels(holder?.itemView?.context) - 35) / 2)
            holder?.itemView?.layoutParams = params
        } else if (isGrid) {
            // A single grid card takes the full 1045 px at a 1080 px screen, with the same 522 px
            // height.
            val params = ConstraintLayout.LayoutParams(
                    CommonUtils.getWidthPixels(holder?.itemView?.context) - 35,
                    (CommonUtils.getWidthPixels(holder?.itemView?.context) - 35) / 2)
            holder?.itemView?.layoutParams = params
        } else {
            // The width matches the parent. The height follows the same half-width rule as the
            // grid cards.
            val params = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    (CommonUtils.getWidthPixels(holder?.itemView?.context) - 35) / 2)
            holder?.itemView?.layoutParams = params
        }

        // The refresh icon is hidden on every bind.
        holder?.setVisible(R.id.ivRefresh, false)

        // The QR code encodes ehealthcardcode when it is present, and falls back to cardNo when it
        // is empty or null.
        if (TextUtils.isEmpty(bean?.ehealthcardcode)) {
            holder?.setImageBitmap(R.id.ivQrCode, BarcodeUtils.createQrCode(bean?.cardNo, 500))
        } else {
            holder?.setImageBitmap(R.id.ivQrCode, BarcodeUtils.createQrCode(bean?.ehealthcardcode, 500))
        }

        holder?.setText(R.id.tvCardTag, "院内卡")
        holder?.setText(R.id.tvName, bean?.patientName)
        holder?.setText(R.id.tvCardNum, TextFormatUtils.maskIdCard(bean?.cardNo))
        // A non-empty identity shows the bind_card_fail image. The ivAdd click handler below then
        // does nothing for that card.
        if (!TextUtils.isEmpty(bean?.identity)) {
            holder?.setImageDrawable(R.id.ivAdd, ContextCompat.getDrawable(holder.itemView.context,R.drawable.bind_card_fail))
        } else {
            holder?.setImageDrawable(R.id.ivAdd, ContextCompat.getDrawable(holder.itemView.context,R.drawable.bind_card))
        }

        // When showDefault is false, only tvIsDefault is hidden, and ivDefault keeps whatever
        // visibility it had.
        if (showDefault) {
            holder?.setVisible(R.id.tvIsDefault, true)
            if (bean?.defaulted == "1") {
                holder?.setVisible(R.id.ivDefault, true)
            } else {
                holder?.setVisible(R.id.ivDefault, false)
            }
        } else {
            holder?.setVisible(R.id.tvIsDefault, false)
        }

        // The whole card calls invoke, the QR code calls operate, refresh calls operate2, and add
        // calls operate3. Each click force-unwraps bean.
        holder?.itemView?.setOnClickListener {
            clicks?.invoke(bean!!,position)
        }

        holder?.getView<ImageView>(R.id.ivQrCode)?.setOnClickListener{
            clicks?.operate(bean!!,position)
        }

        holder?.getView<ImageView>(R.id.ivRefresh)?.setOnClickListener{
            clicks?.operate2(bean!!,position)
        }

        holder?.getView<ImageView>(R.id.ivAdd)?.setOnClickListener{
            if (TextUtils.isEmpty(bean?.identity)) {
                clicks?.operate3(bean!!,position)
            }
        }
    }

    /**
     * A bean with isAddFlag 0 and ext1 "11" is matched by none of the delegates shown here.
     */
    override fun isForViewType(bean: MediaCardBean?, position: Int): Boolean = bean != null && bean?.isAddFlag == 0 && !TextUtils.equals("11", bean.ext1)

    override fun getItemViewLayoutId(): Int = R.layout.item_medical_card
}
