/*
 * Reuses a fee layout inside a ConstraintLayout to show a list of guidance entries. The header
 * gets a fixed title, the price, tip and type views are hidden, and a RecyclerView shows the given
 * CheckMedicToLoc list. setLisenner must be called before setData, because setData passes the
 * stored OnItemClicks4 to a new CheckMedicLocAdapter. Child views are found through
 * findViewCached, which stores each found view by id so later setData calls can skip findViewById.
 */
package com.dalveren.hxhapp.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.CheckMedicLocAdapter
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.CheckMedicDocDoing
import com.dalveren.hxhapp.bean.CheckMedicToLoc
import com.dalveren.hxhapp.interf.OnItemClicks4
import java.util.HashMap

class ChecksInfosView(context: Context) : ConstraintLayout(context){

    private var adapter:CheckMedicLocAdapter? = null
    private var clickListener: OnItemClicks4<CheckMedicToLoc, CheckMedicDocDoing>? = null
    /**
     * Created on the first findViewCached call. Its keys are layout ids.
     */
    private var viewCache : HashMap<Int,View?>? =null

    init {
        initView()
    }

    private fun initView() {
        // Attaches the inflated children to this view so findViewById here can find them. It must
        // run before the RecyclerView lookup below.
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

    /**
     * Passes toMutableList, a new list, so later changes to the caller's listExt1 do not reach the
     * adapter.
     */
    @SuppressLint("SetTextI18n")
    fun  setData(listExt1: List<CheckMedicToLoc>){
        Log.e("dana", "listExt1.size= " +listExt1.size )
        findViewCached(R.id.detail_fee).let {
            (it as TextView).text =  "导诊信息"
        }
        findViewCached(R.id.price_fee).let {
            // The !! throws if the inflated layout has no view with this id.
            it!!.visibility = View.GONE
        }
        findViewCached(R.id.tips1).let {
            it!!.visibility = View.GONE
        }
        findViewCached(R.id.type_fee).let {
            it!!.visibility = View.GONE
        }
        findViewCached(R.id.type_fee_lin).let {
            it!!.visibility = View.GONE
        }
        // Each call builds the adapter for its own list. setLisenner must run before it, or
        // clickListener!! throws.
        adapter = CheckMedicLocAdapter(context,listExt1.toMutableList(),clickListener!!)
        findViewCached(R.id.list_fee).let {
            (it as RecyclerView).adapter = adapter
        }
    }

    /**
     * setData hands the stored listener to each adapter it builds, so a new listener only reaches
     * adapters built by later setData calls.
     */
    fun setLisenner(lisenner: OnItemClicks4<CheckMedicToLoc, CheckMedicDocDoing>){
        clickListener = lisenner
    }

    // Looks up a child view by id once and caches the result, even when it is absent.
    private fun findViewCached(resId:Int):View?{
        if(viewCache == null){
            viewCache = HashMap()
        }
        var cacheView = viewCache?.get(resId)
        // A stored null counts as a miss, so an id that is not in the layout is searched again on
        // every call.
        if (cacheView == null){
            findViewById<View>(resId).let {
               cacheView =  it
            }
            viewCache?.put(resId,cacheView)
        }
        return cacheView
    }


}
