/*
 * Reuses the same fee layout to show cost details for a CheckDetailModel. The header gets a fixed
 * title, the price view shows "¥" and amtSum, the type views are hidden, and the model's infos go
 * to a CheckMedicAdapter2 in the RecyclerView. A tip view shows the toLoc of the first yiZhus
 * entry of the first info, or is hidden when there is none. setLisenner must run before setData,
 * which passes the stored OnItemClicks to the adapter.
 */
package com.dalveren.hxhapp.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.CheckMedicAdapter2
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.CheckDetailModel
import com.dalveren.hxhapp.bean.CheckMedicInfosModle
import com.dalveren.hxhapp.interf.OnItemClicks
import java.util.HashMap

class MedicInfosView(context: Context) : ConstraintLayout(context){

    private var adapter: CheckMedicAdapter2? = null
    private var clickListener: OnItemClicks<CheckMedicInfosModle>? = null
    /**
     * Filled by findViewCached and maps a layout id to the view found for it.
     */
    private var viewCache : HashMap<Int,View?>? =null

    init {
        initView()
    }

    private fun initView() {
        View.inflate(context, R.layout.item_fee_view, this)

        findViewCached(R.id.list_fee).let {
            (it as RecyclerView).layoutManager = LinearLayoutManager(context)
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    @SuppressLint("SetTextI18n")
    fun  setData(model: CheckDetailModel){
        findViewCached(R.id.detail_fee).let {
            (it as TextView).text =  "费用明细"
        }
        // amtSum is added to the text as it is, so an amount of 12.5 reads 合计：¥12.5.
        findViewCached(R.id.price_fee).let {
            (it as TextView).text = "合计："+ "¥"+model.amtSum
        }
        // This fixed "0" is the type argument given to CheckMedicAdapter2 below.
        val type = "0"
        Log.d("MedicInfosView","type = $type")
        findViewCached(R.id.type_fee).let { it!!.visibility = View.GONE }
        findViewCached(R.id.type_fee_lin).let { it!!.visibility = View.GONE }
        // Show the destination of the first order item as a tip when one is present
        if (model.infos?.isEmpty()==false && model.infos[0].yiZhus?.isEmpty()==false && !TextUtils.isEmpty(model.infos[0].yiZhus.get(0).toLoc)){
            // The index 0 reads are safe here because the condition has already found infos and
            // its first yiZhus non-empty and toLoc non-empty.
            findViewCached(R.id.tips1).let { ( it as TextView).text = model.infos[0].yiZhus.get(0).toLoc }
            findViewCached(R.id.tips1).let { it!!.visibility = View.VISIBLE }
            Log.d("MedicInfosView","tips1.visibility = View.VISIBLE")
        }else{
            // Also used when infos or yiZhus is null, because a null-safe isEmpty() gives null,
            // and null==false is false.
            findViewCached(R.id.tips1).let { it!!.visibility = View.GONE }
            Log.d("MedicInfosView","tips1.visibility = View.GONE")
        }

        // Built for each model, so a later model shows its own infos.
        // clickListener must be set beforehand, or !! throws.
        adapter = CheckMedicAdapter2(context,type,model.infos, clickListener!!)
        findViewCached(R.id.list_fee).let {
            (it as RecyclerView).adapter = adapter
        }
    }



    /**
     * A listener set here only reaches adapters built by later setData calls. The current adapter
     * keeps the one it was built with.
     */
    fun setLisenner(lisenner: OnItemClicks<CheckMedicInfosModle>){
        clickListener = lisenner
    }

    // Looks up a child view by id once and caches the result, even when it is absent.
    private fun findViewCached(resId:Int):View?{
        if (viewCache == null){
            viewCache = HashMap()
        }
        var cacheView = viewCache?.get(resId)
        // A null entry counts as a miss, so an id with no view is searched again on every call.
        if (cacheView == null){
           findViewById<View>(resId).let {
               cacheView = it
           }
            viewCache?.put(resId,cacheView)
        }
        return cacheView
    }


}
