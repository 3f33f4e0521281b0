/*
 * Renders a title row in a MediaCardBean list for beans whose isAddFlag is 1, which
 * MediaCardDelegate3 rejects because it requires 0. The text comes from the textRes string
 * resource and ignores the bean. It is gray at 12sp.
 */
package app.ui.delegate

import android.util.TypedValue
import android.widget.TextView
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.interf.OnItemClicks5
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class TitleTextDelegate(val clicks: OnItemClicks5<MediaCardBean>?, val textRes: Int) : ItemViewDelegate<MediaCardBean> {
    override fun convert(holder: NormalViewHolder?, bean: MediaCardBean?, position: Int) {
        // textRes must be a valid string resource id, or getString throws
        // Resources.NotFoundException.
        holder?.setText(R.id.tvTitle, holder.itemView.context.getString(textRes))
        holder?.setTextColorRes(R.id.tvTitle, R.color.app_color_text_gray2)
        // The size is set in sp, so it scales with the user's font setting.
        holder?.getView<TextView>(R.id.tvTitle)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
    }

    override fun isForViewType(bean: MediaCardBean?, position: Int): Boolean = bean != null && bean.isAddFlag == 1

    override fun getItemViewLayoutId(): Int = R.layout.item_hospital_by_cityname
}
