/*
 * Binds one node of a TreeNode tree of ApplyExamineItemBean into an item_report_treenode row, and
 * never binds the root node. Parent nodes get a white background and ignore taps. Every other node
 * gets the color_hui background and sends taps to clicks.invoke with its adapter position.
 */
package app.ui.delegate

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.wcs.scu.multileveltreelibrary.TreeNode
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ApplyExamineItemBean
import com.dalveren.hxhapp.interf.OnItemClicks3
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

/**
 * 申请单信息列表
 * ApplyExamineItemBean是树形结构
 */
class ApplyExamineDelegate(val clicks: OnItemClicks3<TreeNode<String, ApplyExamineItemBean>>?) : ItemViewDelegate<TreeNode<String, ApplyExamineItemBean>> {
    override fun convert(holder: NormalViewHolder?, item: TreeNode<String, ApplyExamineItemBean>?, position: Int) {
        //字体加大
        if(holder!=null) {
            val tv=holder?.getView<TextView>(R.id.tv_category_title)
            // The size is set in sp on each bind, so the title is 16sp whatever the layout
            // declares and still follows the user's font scale.
            tv?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        }
        holder?.setText(R.id.tv_category_title, item?.title)
        //是父项
        if (item!=null&& item.isParent) {
            holder?.itemView?.setBackgroundColor(ContextCompat.getColor(holder?.itemView!!.context, R.color.color_white))
        }else {
            holder?.itemView?.setBackgroundColor(ContextCompat.getColor(holder?.itemView!!.context, R.color.color_hui))
        }

        holder?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only non-parent rows report clicks, so a tap on a parent row does nothing.
                if(item==null||!item.isParent) {
                    clicks?.invoke(item!!, position)
                }
            }
        })


    }

    override fun isForViewType(item: TreeNode<String, ApplyExamineItemBean>?, position: Int): Boolean {
        // Root nodes are never rendered by this delegate, and a null item also returns false.
        return item!=null &&!item.isRoot
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_report_treenode
    }
}
