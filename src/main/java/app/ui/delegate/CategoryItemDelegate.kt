/*
 * Binds every CategorysItemBean into item_home_category, because isForViewType always returns
 * true. It loads the logo through BarcodeUtils into img_thumb, sets the title, summary and
 * createTime texts, and passes a tap on the whole row to the listener's invoke with the bean and
 * its position.
 */
package app.ui.delegate

import android.view.View
import android.widget.ImageView
import app.util.BarcodeUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.CategorysItemBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class CategoryItemDelegate(val clickListener: OnItemClicks<CategorysItemBean>?) :
    ItemViewDelegate<CategorysItemBean> {
    override fun getItemViewLayoutId(): Int {
        return R.layout.item_home_category
    }

    override fun isForViewType(t: CategorysItemBean?, position: Int): Boolean {
        return true
    }

    override fun convert(holder: NormalViewHolder?, data: CategorysItemBean?, position: Int) {
        // The run block only keeps ctx and imgUrl local to the image load.
        run {
            val ctx = holder?.itemView?.context
            val imgUrl = data?.logo
            // The logo path is turned into a full URL first, and ic_common_default is the
            // placeholder drawable.
            BarcodeUtils.loadUrlImageTransformed(
                ctx,
                BarcodeUtils.fullUrl(imgUrl),
                R.drawable.ic_common_default,
                holder?.getView<ImageView>(R.id.img_thumb),
                8
            )
        }
        holder?.setText(R.id.tv_name,data?.title)
        holder?.setText(R.id.tv_summary,data?.summary)
        holder?.setText(R.id.tv_time,data?.createTime)
        // With a null listener a tap does nothing. With a listener, the bean is asserted non-null
        // at click time.
        holder?.itemView?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                clickListener?.invoke(data!!,position)
            }
        })
    }

}
