/*
 * Binds one step of a vertical timeline: a name coloured by state, an optional description and
 * time, a 120-pixel icon, and connector lines above and below the step. stepCount from the
 * constructor identifies the last row, so it has to equal the list size for the final step to lose
 * its bottom line.
 */
package app.ui.delegate

import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import app.util.BarcodeUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.TreatmentGuideStepBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class TreatmentStepDelegate(
    private val stepCount : Int,
    private val listener : OnItemClicks<TreatmentGuideStepBean>?
) : ItemViewDelegate<TreatmentGuideStepBean> {

    override fun isForViewType(bean: TreatmentGuideStepBean?, position: Int): Boolean {
        return true
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_treatment_step
    }

    override fun convert(
        holder: NormalViewHolder?,
        bean: TreatmentGuideStepBean?,
        position: Int
    ) {
        holder?.setText(R.id.tv_name, bean?.name)

        // "history" is grey, "current" uses the main colour, and any other or null state uses the
        // default text colour.
        if (TextUtils.equals("history", bean?.state)){
            holder?.setTextColorRes(R.id.tv_name, R.color.comm_gray_8F8F8D)
        }else if (TextUtils.equals("current", bean?.state)){
            holder?.setTextColorRes(R.id.tv_name, R.color.color_main)
        }else{
            holder?.setTextColorRes(R.id.tv_name, R.color.text_1A1A19)
        }

        // Empty or null desc and time hide their views, so a recycled row never shows stale text.
        if (!TextUtils.isEmpty(bean?.desc)){
            holder?.setText(R.id.tv_goal, bean?.desc)
            holder?.setVisible(R.id.tv_goal, true)
        }else{
            holder?.setVisible(R.id.tv_goal, false)
        }

        if (!TextUtils.isEmpty(bean?.time)){
            holder?.setText(R.id.tv_time, bean?.time)
            holder?.setVisible(R.id.tv_time, true)
        }else{
            holder?.setVisible(R.id.tv_time, false)
        }


        val iv = holder?.getView<ImageView>(R.id.iv_pic)
        val params: ViewGroup.LayoutParams? = iv?.layoutParams
        // The view's own params object is changed to 120 by 120 pixels, and setLayoutParams is
        // then called so the new size takes effect.
        params?.width = 120
        params?.height = 120
        holder?.getView<ImageView?>(R.id.iv_pic)?.setLayoutParams(params)
        // Icon order: a base64 icon string is decoded first, and if decoding returns null the
        // default is used. Without an icon, imgRes is used when non-zero, otherwise the default.
        if(TextUtils.isEmpty(bean?.icon) ){
            if (bean == null || bean.imgRes == 0){
                holder?.setImageResource(
                    R.id.iv_pic,
                    R.mipmap.icon_step_default
                )
            }else{
                holder?.setImageResource(
                    R.id.iv_pic,
                    bean.imgRes?:R.mipmap.icon_step_default
                )
            }
        }else{
            val bitmap = BarcodeUtils.base64ToBitmap(bean?.icon?:"")
             if (bitmap!=null){
                holder?.setImageBitmap(R.id.iv_pic,bitmap)
        }else{
            holder?.setImageResource(
                R.id.iv_pic,
                R.mipmap.icon_step_default
            )
         }
        }





        // The first row has no top line and the last has no bottom line. When stepCount is 1,
        // position 0 matches the first branch, so a single step keeps its bottom line.
        if (position == 0){
            holder?.setVisible(R.id.v_line_top, false)
            holder?.setVisible(R.id.v_line_bottom, true)
        }else if (position == stepCount -1){
            holder?.setVisible(R.id.v_line_top, true)
            holder?.setVisible(R.id.v_line_bottom, false)
        }else{
            holder?.setVisible(R.id.v_line_top, true)
            holder?.setVisible(R.id.v_line_bottom, true)
        }

    }

}
