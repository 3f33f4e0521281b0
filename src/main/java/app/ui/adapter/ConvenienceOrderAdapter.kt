/*
 * Adapts a nullable list of ConvenienceItemOrderBean through MultiItemTypeAdapter, using one
 * ConvenienceOrderDelegate that receives the nullable OnItemClicks callback.
 */
package app.ui.adapter

import android.content.Context

import com.dalveren.hxhapp.bean.ConvenienceItemOrderBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

import app.ui.delegate.ConvenienceOrderDelegate

class ConvenienceOrderAdapter(context: Context, list: List<ConvenienceItemOrderBean>?, clicks: OnItemClicks<ConvenienceItemOrderBean>?) : MultiItemTypeAdapter<ConvenienceItemOrderBean>(context, list) {

    init {
        addItemViewDelegate(ConvenienceOrderDelegate(clicks))
    }
}
