/*
 * Renders leaf nodes of the examination tree as checkable rows, and uses each node's isExpanded
 * flag as its checked state. convert sets the check image's visibility from checkable and its icon
 * from isExpanded, so a recycled row always shows the model's current state. It then fills in the
 * name and price and attaches the listeners. Taps on the name or price go to operate. Taps on the
 * check image flip isExpanded together with the bean's isChecked value, swap the icon in place,
 * and report through invoke or operate2.
 */
package app.ui.delegate

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import app.util.TextFormatUtils
import com.wcs.scu.multileveltreelibrary.Node
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ApplyExamineItemBean
import com.dalveren.hxhapp.interf.OnItemClicks3
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class ApplyExamineCheckDelegate(val checkable: Boolean, val clicks: OnItemClicks3<Node<String, ApplyExamineItemBean>>?)
    : ItemViewDelegate<Node<String, ApplyExamineItemBean>> {

    override fun convert(holder: NormalViewHolder?, node: Node<String, ApplyExamineItemBean>?, position: Int) {
        if (checkable) {
            holder?.setVisible(R.id.apply_examine_check, true)
        } else {
            holder?.setVisible(R.id.apply_examine_check, false)
        }
        if (node!=null&& node.isExpanded) {
            holder?.setImageResource(R.id.apply_examine_check, R.mipmap.apply_examine_checked_icon)
        } else {
            holder?.setImageResource(R.id.apply_examine_check, R.mipmap.apple_examine_group_check_icon)
        }

        holder?.setText(R.id.apply_examine_name, node?.name)
        // If the formatted price equals the fixed placeholder text, the description stays empty.
        // Otherwise a value such as 12.50 is shown as ¥12.50元/次.
        val price: String = TextFormatUtils.formatTwoDecimals(node?.bean?.price)
        holder?.setText(R.id.apply_examine_description, if (TextUtils.equals("暂未开通", price)) "" else "¥" + price + "元/次")

        // Listeners are attached only for a non-null node. The check image gets its listener even
        // when checkable is false, although the image is hidden then.
        if (node != null) {
            holder?.setOnClickListener(R.id.apply_examine_name, object : View.OnClickListener {
                override fun onClick(v: View) {
                    clicks?.operate(node, position)
                }
            })
            holder?.setOnClickListener(R.id.apply_examine_description, object : View.OnClickListener {
                override fun onClick(v: View) {
                    clicks?.operate(node, position)
                }
            })
            if (holder != null) {
                holder?.getView<ImageView>(R.id.apply_examine_check)?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // When going from unchecked to checked, a row whose relType upper-cases to
                        // HCG or HCGHMY only calls invoke and returns. Its isExpanded, isChecked
                        // and icon stay unchanged, so the callback decides. Every other row is
                        // marked checked before invoke runs.
                        if (!node!!.isExpanded) {
                            //特殊检验项单独判定
                            if(!TextUtils.isEmpty(node.bean.relType)&& TextUtils.equals(node.bean.relType?.toUpperCase(),"HCG")
                                    ||!TextUtils.isEmpty(node.bean.relType)&&TextUtils.equals(node.bean.relType?.toUpperCase(),"HCGHMY")){
                                clicks?.invoke(node, position)
                                return
                            }
                            node.isExpanded = true
                            node.bean.setIsChecked("1")
                            holder!!
                                    .setImageResource(R.id.apply_examine_check, R.mipmap.apply_examine_checked_icon)
                            clicks?.invoke(node, position)
                        } else {
                            // Going from checked to unchecked clears both flags, restores the
                            // group-check icon and reports through operate2 instead of invoke.
                            node.isExpanded = false
                            node.bean.setIsChecked("0")
                            holder!!.setImageResource(R.id.apply_examine_check, R.mipmap.apple_examine_group_check_icon)
                            clicks?.operate2(node, position)
                        }
                    }
                })

            }
        }
    }

    override fun isForViewType(node: Node<String, ApplyExamineItemBean>?, viewType: Int): Boolean {
        return node != null && node.isLeaf
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_apply_examine_group_check
    }
}
