/*
 * Shows video modules in a RecyclerView, optionally cut to a short window of the list around a
 * selected module. items holds the full list and displayItems holds the rows actually bound.
 * updateItems and setLimit rebuild displayItems with the same window rules and then redraw
 * everything. setSelectedId only stores the id that setLimit later looks up, so it has to be
 * called before setLimit to take effect.
 */
package app.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.holder.VideoHolder
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.videoModule
import com.dalveren.hxhapp.interf.OnItemClicks

class VideoModuleAdapter(
    context: Context,
    list: List<videoModule>,
    listener: OnItemClicks<videoModule>
) : RecyclerView.Adapter<VideoHolder>() {
    var context: Context? = null
    private var items: List<videoModule> = list
    var listener: OnItemClicks<videoModule>? = null

    /** 是否启用展示个数限制 */
    private var limitEnabled = false

    /** 最大展示数量（仅在 limitEnabled=true 时生效） */
    private var maxCount = 5

    /** 实际展示的数据 */
    private var displayItems: List<videoModule> = list

    /**
     * Read only by setLimit; updateItems matches against its own argument instead and does not
     * store it here.
     */
    private var selectedId: String? = ""

    init {
        this.context = context
        this.listener = listener
        this.displayItems = list
    }
    /**
     * 更新数据时重新计算 displayItems
     */
    fun updateItems(items: List<videoModule>, selectedId: String?) {
        this.items = items
        if (limitEnabled) {
            // 查找选中索引
            var selectedIndex = 0
            for (i in items.indices) {
                if (TextUtils.equals(items[i].id, selectedId)) {
                    selectedIndex = i
                    break
                }
            }

            // 计算显示子列表
            if (selectedIndex  ==0) {
                // With a match at index 0 or no match, the first min(size, maxCount) items are
                // shown, so 3 items with maxCount 5 show all 3.
                displayItems = items.subList(0, if (items.size > maxCount) maxCount else items.size)
            } else {
                if (this.items.size>maxCount){
                    if(selectedIndex>2){
                        // Near the end the last maxCount items are shown: with 10 items and
                        // selection 9, 11 > 10 gives items 5 to 9.
                        if (selectedIndex+2>items.size){
                            if (items.size>maxCount){
                                displayItems = items.subList(items.size-maxCount, items.size)
                            }
                            else{
                                displayItems = items.subList(0, items.size)
                            }
                        }
                        else{
                            // The end index is exclusive, so this window holds four items with the
                            // selection third: 10 items and selection 5 give items 3 to 6.
                            displayItems = items.subList(selectedIndex-2, selectedIndex+2)
                        }

                    }
                    else{
                        // A selection at index 1 or 2 falls back to the first maxCount items,
                        // since limitEnabled is always true on this path.
                        displayItems = items.subList(0, if (limitEnabled) (if (items.size > maxCount) maxCount else items.size) else items.size)
                    }
                }
                else{
                    // With no more items than maxCount the whole list fits, so no window is cut.
                    displayItems = items
                }
            }
        } else {
            displayItems = items
        }
        // 通知 RecyclerView 更新
        notifyDataSetChanged()
    }
    fun setSelectedId(id: String?) {
        this.selectedId = id
    }
    fun getItems(): List<videoModule> {
        return items
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoHolder {
        var v = LayoutInflater.from(context).inflate(R.layout.item_module, parent, false)
        // listener is a public var set from the constructor, and it must not be set to null before
        // holders are created, or this throws.
        return VideoHolder(v, listener!!)

    }

    override fun onBindViewHolder(holder: VideoHolder, position: Int) {
        holder.bind(displayItems[position], position)
    }

    override fun getItemCount(): Int {
        // Caps the row count at maxCount while the limit is on. With the limit off, every entry in
        // displayItems is shown.
        if (limitEnabled && displayItems.size > maxCount) {
            return maxCount
        }
        return displayItems.size

    }

    fun setLimitEnabled(enabled: Boolean) {
        // Turns the limit on or off with a window size of five.
        setLimit(enabled, 5)
    }

    fun setLimit(enabled: Boolean, maxCount: Int) {
        this.limitEnabled = enabled
        if (!enabled){
            displayItems = items
        }
        // Stored before the window is cut, because the branches below read this.maxCount.
        this.maxCount = maxCount

        // 关键：启用限制时，重新计算 displayItems
        if (enabled) {
            // 查找选中索引
            var selectedIndex = 0
            for (i in items.indices) {
                if (TextUtils.equals(items[i].id, selectedId)) {
                    selectedIndex = i
                    break
                }
            }
            if (selectedIndex ==0) {
                displayItems = items.subList(0, if (items.size > this.maxCount ) this.maxCount else items.size)
            } else {
                if (items.size>this.maxCount){
                    if(selectedIndex>2){
                        if (selectedIndex+2>items.size){
                            if (items.size>this.maxCount){
                                displayItems = items.subList(items.size-this.maxCount, items.size)
                            }
                            else{
                                displayItems = items.subList(0, items.size)
                            }
                        }
                        else{
                            displayItems = items.subList(selectedIndex-2, selectedIndex+2)
                        }

                    }
                    else{
                        displayItems = items.subList(0, if (limitEnabled) (if (items.size > this.maxCount) this.maxCount else items.size) else items.size)
                    }
                }
                else{
                    displayItems = items
                }
            }
        } else {
            displayItems = items  // 不限制时展示全部
        }

        // 通知更新
        notifyDataSetChanged()
    }

}
