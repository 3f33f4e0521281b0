/*
 * Shows a doctor's appointment timetable as a list of day rows, where each row is one inner list
 * of DocSourceBean entries that share a date. ViewHolder.bind clears the row's three fixed-width
 * columns. It then puts each bean into the morning, afternoon or evening column, picked by its
 * first non-empty leave count. For each cell, bindLeaveCell sets the text and click handler, and
 * applyStatusColors then sets the final colors. Clicking an open slot writes the slot number into
 * the bean's sourceTime and passes the bean to the listener.
 */
package app.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.util.CommonUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.DocSourceBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.free_recyclerview.view.AnimateScrollView

/**
 * dataList is a var so that setDataList can replace it; each element is one row and needs at least
 * one bean, because bind reads its first entry.
 */
class DocTimetableAdapter(context: Context, recyclerView: RecyclerView, private var dataList: List<List<DocSourceBean>>, type: String?, clickListener: OnItemClicks<DocSourceBean>) : RecyclerView.Adapter<DocTimetableAdapter.ViewHolder>() {

    /**
     * The outer list, stored as the tag of each row's scroll view in bind.
     */
    val recyclerView: RecyclerView
    /**
     * Passed to every ViewHolder as it is created.
     */
    private val clickListener: OnItemClicks<DocSourceBean>
    /**
     * Called from slot clicks in bindLeaveCell; init sets it to the same object as clickListener.
     */
    private val listener: OnItemClicks<DocSourceBean>
    fun getDataList(): List<List<DocSourceBean>> {
        return dataList
    }

    /**
     * Swaps the whole data set and redraws every row, with no per-item diffing.
     */
    fun setDataList(dataList: List<List<DocSourceBean>>) {
        this.dataList = dataList
        notifyDataSetChanged()
    }

    /**
     * Builds the second line of a slot cell: departmentname, a newline, then a campus label chosen
     * by district "1" or "2". The label switches to that campus's special-clinic text when
     * doctortypename contains 特需. A null bean or any other district gives an empty string, so a
     * full cell's text then ends with a bare newline.
     */
    fun getDepartmentLabel(bean: DocSourceBean?): String {
        when (bean?.district) {
            "1" -> {
                // With a null or empty doctortypename the first test is already true, so the plain
                // campus label is used without calling contains.
                return if (bean?.doctortypename.isNullOrEmpty() || !(bean!!.doctortypename.contains("特需"))) {
                    "${bean?.departmentname}\n华西院区"
                } else {
                    "${bean?.departmentname}\n华西-特需门诊"
                }
            }
            "2" -> {
                return if (bean?.doctortypename.isNullOrEmpty() || !(bean!!.doctortypename.contains("特需"))) {
                    "${bean?.departmentname}\n锦江院区"
                } else {
                    "${bean?.departmentname}\n锦江-特需门诊"
                }
            }
            else -> {
                return ""
            }
        }
    }

    /**
     * One row per inner list, that is, per date.
     */
    override fun getItemCount(): Int {
        return if (dataList == null) 0 else dataList!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position is the adapter row; bind gets that row's bean list and the same position.
        holder.bind(dataList!![position], position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // Inflated without a parent, so the layout root's own params are not applied; bind sets
        // the column widths itself.
        return ViewHolder(View.inflate(viewGroup.context, R.layout.item_doc_timetable2, null), clickListener)
    }

    /**
     * Final color pass for a cell, run after bindLeaveCell so its colors override the ones set
     * there. A checked bean gets the enabled-button background with white text, a count that
     * CommonUtils.nullToZero turns into "0" gets the disabled look, and anything else gets the
     * default colors. Checked wins even on a full slot, which still has no click handler.
     */
    private fun applyStatusColors(context: Context, view: TextView, checked: Boolean, leaveNum: String?) {
        if (checked) {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.wcsu_btn_normal_enable))
            view.setTextColor(ContextCompat.getColor(context, R.color.white))
        } else if (TextUtils.equals("0", CommonUtils.nullToZero(leaveNum))) {
            applyDisabledColors(context, view)
        } else {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.wcsu_color_com_7))
            view.setTextColor(ContextCompat.getColor(context, R.color.wcsu_color_com_6))
        }
    }

    /**
     * Sets a cell's text and click handler from one leave count. Here position is the column slot
     * (0 morning, 1 afternoon, 2 evening), not the adapter row. An empty or literal "null" count
     * blanks the cell, "0" shows the full label with no click, and any other value shows the
     * remaining count.
     */
    @SuppressLint("SetTextI18n")
    private fun bindLeaveCell(context: Context, bean: DocSourceBean, view: TextView, position: Int, leaveNum: String?, sourceDate: String?) {
        if (TextUtils.isEmpty(leaveNum) || TextUtils.equals("null", leaveNum)) {
            view.setText("")
            view.setOnClickListener(null)
        } else if (TextUtils.equals("0", leaveNum)) {
            view.setText("已约满\n${getDepartmentLabel(bean)}")
            applyDisabledColors(context, view)
            view.setOnClickListener(null) // 禁用点击事件
        } else {
            view.setText("剩${leaveNum}个号\n${getDepartmentLabel(bean)}")
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.wcsu_color_com_7))
            view.setTextColor(ContextCompat.getColor(context, R.color.wcsu_color_com_6))
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Example: clicking the afternoon cell (slot 1) sets sourceTime to "2" and
                    // calls listener with the bean and 2. The bean is changed in place, so the
                    // value stays in dataList.
                    bean.sourceTime = (position + 1).toString()
                    listener.invoke(bean, position + 1)
                }
            })
        }
    }

    /**
     * Look for fully booked cells, shared by bindLeaveCell and applyStatusColors: white background
     * with com_2 text.
     */
    fun applyDisabledColors(context: Context, view: TextView) {
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        view.setTextColor(ContextCompat.getColor(context, R.color.wcsu_color_com_2))
    }

    /**
     * Inner, so bind can reach the adapter's recyclerView, its helper methods and
     * notifyItemChanged.
     */
    inner class ViewHolder(itemView: View, listener: OnItemClicks<DocSourceBean>) : RecyclerView.ViewHolder(itemView) {
        fun bind(dataBeans: List<DocSourceBean>, position: Int) {
            val windowSize = CommonUtils.getMinScreenSize(itemView.context)
            // If getMinScreenSize returns 1080 and dpToPx(25) returns 75, itemWidth is (1080 - 75)
            // / 3 = 335 with integer division, giving three equal columns.
            val itemWidth = (windowSize - CommonUtils.dpToPx(25, itemView.context)) / 3
            val id_name = itemView.findViewById<TextView>(R.id.id_name)
            // Reads dataBeans[0], so an empty row list throws here; the weekday is derived from
            // the date using the yyyy-MM-dd pattern.
            id_name.text = dataBeans[0].sourcedate + "\n" + CommonUtils.getChineseWeekday(dataBeans[0].sourcedate, "yyyy-MM-dd")
            val mScrollView: HorizontalScrollView = itemView.findViewById<AnimateScrollView>(R.id.scrollView)
            // Stores the outer RecyclerView on this row's scroll view as its tag.
            mScrollView.tag = recyclerView

            //---------------- 用尺寸控制数据内容供用户选择 ----------------
            (itemView.findViewById<LinearLayout>(R.id.item_1_lay))?.apply {
                layoutParams = LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            (itemView.findViewById<LinearLayout>(R.id.item_2_lay))?.apply {
                layoutParams = LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            (itemView.findViewById<LinearLayout>(R.id.item_3_lay))?.apply {
                layoutParams = LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            //---------------- 设置背景色为默认值 ----------------
            itemView.findViewById<LinearLayout>(R.id.item_1_lay)?.apply {
                setBackgroundColor(ContextCompat.getColor(context, R.color.wcsu_color_com_7))
            }
            itemView.findViewById<LinearLayout>(R.id.item_2_lay)?.apply {
                setBackgroundColor(ContextCompat.getColor(context, R.color.wcsu_color_com_7))
            }
            itemView.findViewById<LinearLayout>(R.id.item_3_lay)?.apply {
                setBackgroundColor(ContextCompat.getColor(context, R.color.wcsu_color_com_7))
            }
            // 清除旧数据
            itemView.findViewById<LinearLayout>(R.id.item_1_lay)?.apply {
                // Holders are recycled, so without this, cells from the previously bound row would
                // remain and the new ones would be appended after them.
                removeAllViews()
            }
            itemView.findViewById<LinearLayout>(R.id.item_2_lay)?.apply {
                removeAllViews()
            }
            itemView.findViewById<LinearLayout>(R.id.item_3_lay)?.apply {
                removeAllViews()
            }
            // Reassigned on every match; each cell gets a freshly inflated view.
            var reserView: View? = null
            var tvLabel: TextView? = null
            // 根据nDayLeaveNum取值的不同需要在item对应的位置插入不同颜色或状态的数据，下面使用一个for循环处理这种情况
            for (bean in dataBeans) {
                // Only beans whose dayleavenum is empty produce a cell; a bean with a day count is
                // skipped entirely.
                if (TextUtils.isEmpty(bean.dayleavenum) ) {
                    // 在对应的位置设置状态颜色，或者插入空数据等
                    if (!TextUtils.isEmpty(bean.morningleavenum)) {
                        // A bean lands in exactly one column: the first of morning, afternoon or
                        // evening with a non-empty count. A bean with both morning and afternoon
                        // counts therefore appears only in column 1, and several beans for the
                        // same period stack in that column.
                        reserView = LayoutInflater.from(itemView.context).inflate(R.layout.view_item_doc_reser, null, false)
                        if (reserView != null) {
                            tvLabel = reserView.findViewById<TextView>(R.id.id_label)
                            if (tvLabel != null) {
                                // bindLeaveCell sets the text and click first; applyStatusColors
                                // below then overwrites its colors.
                                bindLeaveCell(itemView.context, bean,tvLabel, 0, bean.morningleavenum,bean.sourcedate)
                                if (bean.Checked){
                                     applyStatusColors(itemView.context,tvLabel,true,bean.morningleavenum)
                                 }else{
                                applyStatusColors(itemView.context,tvLabel,false,bean.morningleavenum)

                                }
                                (itemView.findViewById<LinearLayout>(R.id.item_1_lay))?.apply {
                                    addView(reserView)
                                }
                            }
                        }
                     } else if (!TextUtils.isEmpty(bean.afternoonleavenum)) {
                        // Afternoon counts go to column 2 with slot 1.
                        reserView = LayoutInflater.from(itemView.context).inflate(R.layout.view_item_doc_reser, null, false)
                        if (reserView != null) {
                            tvLabel = reserView.findViewById<TextView>(R.id.id_label)
                            if (tvLabel != null) {
                                bindLeaveCell(itemView.context, bean,tvLabel, 1, bean.afternoonleavenum,bean.sourcedate)
                                if (bean.Checked){
                                    applyStatusColors(itemView.context,tvLabel,true,bean.afternoonleavenum)
                                }else{
                                    applyStatusColors(itemView.context,tvLabel,false,bean.afternoonleavenum)

                                }
                                (itemView.findViewById<LinearLayout>(R.id.item_2_lay))?.apply {
                                    addView(reserView)
                                }
                            }
                        }
                    } else if (!TextUtils.isEmpty(bean.eveningleavenum)) {
                        // Evening counts go to column 3 with slot 2.
                        reserView = LayoutInflater.from(itemView.context).inflate(R.layout.view_item_doc_reser, null, false)
                        if (reserView != null) {
                             tvLabel = reserView.findViewById<TextView>(R.id.id_label)
                            if (tvLabel != null) {
                                bindLeaveCell(itemView.context, bean,tvLabel, 2, bean.eveningleavenum,bean.sourcedate)
                                if (bean.Checked){
                                    applyStatusColors(itemView.context,tvLabel,true,bean.eveningleavenum)
                                }else{
                                    applyStatusColors(itemView.context,tvLabel,false,bean.eveningleavenum)
                                }
                                (itemView.findViewById<LinearLayout>(R.id.item_3_lay))?.apply {
                                    addView(reserView)
                                }
                            }
                        }
                    }
                }
            }
            notifyItemChanged(position)
        }
    }

    /**
     * clickListener and listener end up as the same object: the first goes to each ViewHolder, the
     * second is invoked by slot clicks.
     */
    init {
        this.recyclerView = recyclerView
        this.clickListener = clickListener
        this.listener = clickListener
    }
}
