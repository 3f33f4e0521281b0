/*
 * Shows one CheckReportDetailItemsEntity as a four-column row with no click handling: test name,
 * result, units and ranges, in that order across tv_title1 to tv_title4.
 */
package app.ui.delegate

import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.CheckReportDetails2
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

/**
 * CheckReportDetails2.CheckReportDetailItemsEntity
 */
class CheckReportDetailDelegate : ItemViewDelegate<CheckReportDetails2.CheckReportDetailItemsEntity> {
    override fun convert(holder: NormalViewHolder?, item: CheckReportDetails2.CheckReportDetailItemsEntity?, position: Int) {
        holder?.setText(R.id.tv_title1, item?.testName)
        holder?.setText(R.id.tv_title2, item?.result)
        holder?.setText(R.id.tv_title3, item?.units)
        holder?.setText(R.id.tv_title4, item?.ranges)
    }

    override fun isForViewType(item: CheckReportDetails2.CheckReportDetailItemsEntity?, position: Int): Boolean {
        // Every entity uses this layout, so this delegate claims any item, null included.
        return true
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_check_report_detail2
    }
}
