/*
 * Turns a MediaCardBean list into an endless carousel. With two or more items it reports
 * Integer.MAX_VALUE rows, and both view-type lookup and binding fold each adapter position back
 * onto the real list with position % mDatas.size. It registers three media-card delegates.
 */
package app.ui.adapter

import android.content.Context
import app.ui.delegate.MediaCardDelegate
import app.ui.delegate.MediaCardDelegate2
import app.ui.delegate.MediaCardDelegate3
import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.interf.OnItemClicks5
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class LoopMediaCardAdapter(context: Context,  mediaCardBeanList: List<MediaCardBean>?, listener:
        OnItemClicks5<MediaCardBean>) :
        MultiItemTypeAdapter<MediaCardBean>(context, mediaCardBeanList){
    init {
        addItemViewDelegate(MediaCardDelegate3(listener, true, false, this))
        addItemViewDelegate(MediaCardDelegate2(listener, true,  false, this))
        addItemViewDelegate(MediaCardDelegate(listener))
    }

    // 多于一项时返回极大值，实现循环滚动
    override fun getItemCount(): Int {
        var realCount = 0
        mDatas?.run {
            // Example: 3 items give Integer.MAX_VALUE and 1 item gives 1. An empty list gives 0,
            // and a null mDatas keeps the starting 0, so the modulo below is never reached with
            // size 0.
            realCount = if(size > 1){
                Integer.MAX_VALUE
            }else {
                mDatas.size
            }
        }
        return realCount
    }

    override fun getItemViewType(position: Int): Int {
        var itemViewType = 0
        if(!useItemViewDelegateManager()){
            // With 3 items, position 7 maps to index 1, so the view type matches the item that
            // onBindViewHolder will later bind. The delegate manager branch gets the folded item
            // but the raw position.
            itemViewType = super.getItemViewType(position % mDatas.size)
        }else{
            itemViewType = mItemViewDelegateManager.getItemViewType(mDatas[position % mDatas.size], position)
        }

        return itemViewType
    }

    override fun onBindViewHolder(holder: NormalViewHolder, position: Int) {
        val realPosition =  position % mDatas.size
        mDatas[realPosition]?.run {
            convert(holder, mDatas[realPosition])
        }
    }
}
