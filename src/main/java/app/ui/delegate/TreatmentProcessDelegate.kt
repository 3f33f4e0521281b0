/*
 * Binds one step of a treatment process. It shows the name, the message, an icon, an action button
 * and an optional nested list of sub-nodes. Expansion state lives in the bean's isExpand string:
 * "1" means expanded and anything else means collapsed. A row tap expands the row when nodes
 * exist, and ExpandToggleListener on expand_tv collapses it. Both write isExpand, so the state
 * survives rebinding. Rows without nodes send row taps to listener.invoke, and process_info_btn
 * taps always go to listener.operate.
 */
package app.ui.delegate

import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.ProcessNodeAdapter
import app.util.BarcodeUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.TreatmentProcessBean
import com.dalveren.hxhapp.interf.OnItemClicks2
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class TreatmentProcessDelegate(
    val listener: OnItemClicks2<TreatmentProcessBean>?
) : ItemViewDelegate<TreatmentProcessBean> {

    override fun isForViewType(bean: TreatmentProcessBean?, position: Int): Boolean = true

    override fun getItemViewLayoutId(): Int = R.layout.item_treatment_process

    override fun convert(holder: NormalViewHolder?, bean: TreatmentProcessBean?, position: Int) {
        holder?.setText(R.id.outpatient_time, bean?.name)
        holder?.setText(R.id.process_info, bean?.message)
        holder?.setVisible(R.id.process_info, true)
        // nodes is checked at tap time on the captured bean. Expanding only updates isExpand and
        // visibility and does not trigger a rebind.
        holder?.itemView?.setOnClickListener {
            if (bean?.nodes != null) {
                bean.isExpand = "1"
                holder.setVisible(R.id.sub_node_ll, true)
            } else {
                listener?.invoke(bean!!, position)
            }
        }

        holder?.setOnClickListener(R.id.process_info_btn) {
            listener?.operate(bean!!, position)
        }

        // A new ExpandToggleListener is attached on each bind, so it always collapses the item
        // currently bound to this holder.
        holder?.setOnClickListener(R.id.expand_tv, ExpandToggleListener(holder, bean))

        if (bean?.nodes != null) {
            if (TextUtils.equals(bean.isExpand, "1")) {
                holder?.setVisible(R.id.sub_node_ll, true)
            } else {
                holder?.setVisible(R.id.sub_node_ll, false)
            }
            // A new layout manager and ProcessNodeAdapter are built on each bind. The adapter gets
            // a new mutable copy of nodes, with nodes.size passed separately and node taps
            // ignored.
            holder?.getView<RecyclerView>(R.id.sub_recyclerview)?.layoutManager =
                LinearLayoutManager(holder?.itemView?.context)
            holder?.getView<RecyclerView>(R.id.sub_recyclerview)?.adapter =
                ProcessNodeAdapter(
                    holder?.itemView?.context ?: throw NullPointerException(),
                    bean.nodes.size,
                    bean.nodes.toMutableList(),
                    NoopNodeClickListener()
                )
        } else {
            holder?.setVisible(R.id.sub_node_ll, false)
        }
        // Every branch sets the button's visibility, so a recycled row never keeps the previous
        // item's button. LAB sets a label but hides the button, and VISIT shows it only when
        // actionType is "PAY". A null or unknown processType hides it.
        when (bean?.processType) {
            //实验室
            "LAB" -> {
                holder?.setText(R.id.process_info_btn, "报告查询")
                holder?.setVisible(R.id.process_info_btn, false)
            }
            //处方
            "DRUG" -> {
                holder?.setText(R.id.process_info_btn, "药品清单")
                holder?.setVisible(R.id.process_info_btn, true)
            }
            //检查
            "EXAM" -> {
                holder?.setText(R.id.process_info_btn, "报告查询")
                holder?.setVisible(R.id.process_info_btn, true)
            }
            //门诊
            "VISIT" -> {
                if (TextUtils.equals(bean?.actionType, "PAY")) {
                    holder?.setText(R.id.process_info_btn, "去缴费")
                    holder?.setVisible(R.id.process_info_btn, true)
                } else {
                    holder?.setVisible(R.id.process_info_btn, false)
                }
            }
            else -> {
                holder?.setVisible(R.id.process_info_btn, false)
            }
        }

        // Only the exact string "false" selects grey color_D9D9D9 text and the 1256eb stroke
        // background. A null value or any other value gets the color_2469b0 text and the a7d1ff
        // stroke background.
        if (TextUtils.equals("false", bean?.done)) {
            holder?.setTextColorRes(R.id.outpatient_time, R.color.color_D9D9D9)
            holder?.setTextColorRes(R.id.process_info, R.color.color_D9D9D9)
            holder?.setBackgroundRes(R.id.process_info_btn, R.drawable.bg_shap_stroke_1256eb)
        } else {
            holder?.setTextColorRes(R.id.outpatient_time, R.color.color_2469b0)
            holder?.setTextColorRes(R.id.process_info, R.color.color_2469b0)
            holder?.setBackgroundRes(R.id.process_info_btn, R.drawable.bg_shap_stroke_a7d1ff)
        }
        // icon holds base64 image data. If it is empty or null, or if decoding returns a null
        // bitmap, the icon falls back to R.mipmap.repicon.
        if (TextUtils.isEmpty(bean?.icon)) {
            holder?.setImageResource(R.id.icon, R.mipmap.repicon)
        } else {
            val bitmap = BarcodeUtils.base64ToBitmap(bean?.icon)
            if (bitmap != null) {
                holder?.setImageBitmap(R.id.icon, bitmap)
            } else {
                holder?.setImageResource(R.id.icon, R.mipmap.repicon)
            }
        }

    }
}
