/*
 * Binds one card row: it sizes the card, draws a QR code, fills in the number, name, gender and
 * avatar, and wires four click targets to the OnItemClicks5 callbacks. The shared adapter is
 * passed in only so grid sizing can depend on how many items it holds. isForViewType claims only
 * beans with isAddFlag 0 and ext1 "11", so other beans in the same MultiItemTypeAdapter need other
 * delegates.
 */
package app.ui.delegate

import android.text.TextUtils
import android.view.View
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

class MediaCardDelegate2(private val clicks: OnItemClicks5<MediaCardBean>?, val grid:Boolean, val showOperations:Boolean, val adapter: MultiItemTypeAdapter<MediaCardBean>
) : ItemViewDelegate<MediaCardBean> {
    override fun convert(holder: NormalViewHolder?, bean: MediaCardBean?, position: Int) {
        // All sizes are in pixels and use integer division. For a 1080 px screen, a grid of
        // several cards gets (1080-35)/5*4 = 836 wide and (1080-35)/2 = 522 tall. A single grid
        // card gets the full 1045 wide. List mode matches the parent's width. The height
        // is always 522.
        if (grid && adapter.datas.size>1){
            holder?.itemView?.layoutParams = ConstraintLayout.LayoutParams((CommonUtils.getWidthPixels(holder?.itemView?.context) - 35) / 5 * 4, (CommonUtils.getWidthPixels(holder?.itemView?.context) - 35) / 2)
        }else if (grid){
            holder?.itemView?.layoutParams =  ConstraintLayout.LayoutParams((CommonUtils.getWidthPixels(holder?.itemView?.context) - 35), (CommonUtils.getWidthPixels(holder?.itemView?.context) - 35) / 2)
        }else{
            holder?.itemView?.layoutParams =   ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, (CommonUtils.getWidthPixels(holder?.itemView?.context) - 35) / 2)
        }

        // iv_add is hidden for every card bound here.
        holder?.setVisible(R.id.iv_add, false)


        // The QR content is ehealthcardcode when that is non-empty, otherwise cardNo; 500 is
        // passed through to createQrCode unchanged.
        if(TextUtils.isEmpty(bean?.ehealthcardcode)){
            holder?.setImageBitmap(R.id.iv_qr_code, BarcodeUtils.createQrCode(bean?.cardNo,500))
        }else{
            holder?.setImageBitmap(R.id.iv_qr_code, BarcodeUtils.createQrCode(bean?.ehealthcardcode,500))
        }
        holder?.setText(R.id.tv_card_no, bean?.cardNo)
        holder?.setText(R.id.tv_patient_name, bean?.patientName)
        // Gender comes from CommonUtils.getGender applied to identity, not from a separate field.
        holder?.setText(R.id.tv_gender, CommonUtils.getGender(bean?.identity))
        // An empty identity gets the placeholder photo, and only then does the avatar tap below do
        // anything.
        if (!TextUtils.isEmpty(bean?.identity)) {
            holder?.setImageDrawable(
                    R.id.iv_avatar,
                    ContextCompat.getDrawable(holder.itemView.context, R.mipmap.ic_app_icon_1)
            )
        } else {
            holder?.setImageDrawable(
                    R.id.iv_avatar,
                    ContextCompat.getDrawable(holder.itemView.context, R.mipmap.ic_photo_20dp)
            )
        }
        if (showOperations){
            holder?.setVisible(R.id.tv_set_default, true)

            // iv_marked shows only when defaulted is exactly "1". When showOperations is false
            // this view's visibility is not touched, so it keeps whatever state the view already
            // had.
            if (bean?.defaulted=="1"){
                holder?.setVisible(R.id.iv_marked, true)
            }else{
                holder?.setVisible(R.id.iv_marked, false)
            }

        }else{
            holder?.setVisible(R.id.tv_set_default, false)
        }

        // The card body goes to invoke, the QR code to operate, iv_add to operate2 and the avatar
        // to operate3. With null clicks, all taps are ignored.
        holder?.itemView?.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        clicks?.invoke(bean!!, position)
                    }
                }
        )

        holder?.getView<ImageView?>(R.id.iv_qr_code)?.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        clicks?.operate(bean!!, position)
                    }
                }
        )


        holder?.getView<ImageView?>(R.id.iv_add)?.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        clicks?.operate2(bean!!, position)
                    }
                }
        )

        holder?.getView<ImageView?>(R.id.iv_avatar)?.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // This matches the avatar choice above: cards with an identity ignore the
                        // tap.
                        if (TextUtils.isEmpty(bean?.identity)){
                            clicks?.operate3(bean!!, position)
                            return
                        }
                    }
                }
        )



    }
    override fun isForViewType(bean: MediaCardBean?, position: Int): Boolean {
        return bean?.isAddFlag == 0 && TextUtils.equals("11", bean?.ext1)
    }
    override fun getItemViewLayoutId(): Int {
        return R.layout.item_mc_card

    }
}
