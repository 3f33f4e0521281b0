/*
 * Binds one CommonUnitsBean to the item_units row: it loads the photo or a default icon, shows the
 * unit name and sends row taps with the position to the optional click listener.
 */
package app.ui.delegate

import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import app.clinic.net.ApiClient
import app.util.BarcodeUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.CommonUnitsBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder
import kotlin.text.contains

class CommonUnitsItemDelegate(val clicks: OnItemClicks<CommonUnitsBean>?) :
    ItemViewDelegate<CommonUnitsBean> {
    override fun convert(holder: NormalViewHolder?, item: CommonUnitsBean?, position: Int) {

        // When the holder or item_units_img is missing, the elvis branch logs an error instead of
        // loading an image; the title and click binding below still run.
        holder?.getView<ImageView>(R.id.item_units_img)?.let {
            if (TextUtils.isEmpty(item?.photo))
                it.setImageResource(R.mipmap.default_patient_icon)
            else BarcodeUtils.loadUrlImage(
                holder?.itemView?.context, item?.photo?.let { url ->
                    if (url.contains("http", true))  //判断是否含有头url，没有则加上
                        // The http check ignores case; a relative photo such as "img/a.png"
                        // becomes ApiClient.fileUrl followed by "img/a.png".
                        url else StringBuilder().append(ApiClient.fileUrl)
                        .append(item?.photo).toString()
                }, R.mipmap.default_patient_icon, it
            )
        } ?: Log.e("Delegate", "未获取到 item_units_img")

        holder?.getView<TextView>(R.id.item_units_title)?.text = item?.unitsName

        holder?.itemView?.setOnClickListener { clicks?.invoke(item!!, position) }

    }

    /**
     * Returns true for every item and position, so this delegate accepts all rows.
     */
    override fun isForViewType(item: CommonUnitsBean?, position: Int): Boolean {
        return true
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_units
    }
}
