/*
 * Binds an AttentitionDocBean into the item_docter_list row. The delegate accepts every item. For
 * a non-null bean, convert sets a bottom-edge selector background and shows the doctor's name
 * followed by the office. It shows the expertise line only when that value is non-empty and always
 * hides the hospital and clinic views. It then loads the avatar and passes the bean and its
 * position to the optional clickListener on tap.
 */
package app.ui.delegate

import androidx.core.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import app.clinic.net.ApiClient
import app.util.BarcodeUtils
import app.util.TextFormatUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.AttentitionDocBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class DoctorAttentionDelegate(val clickListener: OnItemClicks<AttentitionDocBean>?) : ItemViewDelegate<AttentitionDocBean>{

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_docter_list
    }

    override fun isForViewType(bean: AttentitionDocBean?, position: Int): Boolean {
        return true
    }

    override fun convert(holder: NormalViewHolder?, bean: AttentitionDocBean?, position: Int) {
        if (bean!=null){
            holder?.itemView?.background=ContextCompat.getDrawable(holder!!.itemView.context,R.drawable.selector_ll_bottom_bg)
            // Three spaces separate the name and the office. A null office becomes an empty
            // string, so the name alone is shown with trailing spaces.
            holder!!.setText(R.id.tv_name,bean.doctorName+"   "+(bean.office?:""))

            // The expertise line is hidden when TextFormatUtils.valueOrEmpty(good) is empty.
            // Otherwise the value is shown after the 擅长 label.
            if (TextUtils.isEmpty(TextFormatUtils.valueOrEmpty(bean?.good))){
                holder?.setVisible(R.id.doc_professional,false)
            }else{
                holder?.setVisible(R.id.doc_professional,true)
                holder?.setText(R.id.doc_professional,"擅长："+(bean?.good?:"暂无信息"))
            }
            // Hospital and clinic views are hidden for every row this delegate binds.
            holder?.setVisible(R.id.doc_hospital,false)
            holder?.setVisible(R.id.doc_clinic,false)
            // Values starting with "http" load as given. Anything else, including empty, is
            // appended to ApiClient.fileUrl.
            if (!TextUtils.isEmpty(bean?.avatarUrl) && bean!!.avatarUrl.startsWith("http")){
                BarcodeUtils.loadUrlImage(holder?.itemView?.context,bean?.avatarUrl,R.mipmap.defalt_doctor,
                        holder?.getView<ImageView>(R.id.item_head_iv))
            }else{
                BarcodeUtils.loadUrlImage(holder?.itemView?.context,ApiClient.fileUrl+bean?.avatarUrl,R.mipmap.defalt_doctor,
                        holder?.getView<ImageView>(R.id.item_head_iv))
            }
            // A new listener is set on each bind and replaces the one from any earlier item on a
            // reused view. The position reported is the one captured at bind time.
            holder?.itemView?.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    clickListener?.invoke(bean, position)
                }
            })
        }
    }

}
