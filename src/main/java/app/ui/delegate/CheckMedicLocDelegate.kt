/*
 * Binds one location row: a numbered title, a nested list of its items shown through
 * CheckMedicDocAdapter, and two controls, bt and tv_roght, that appear only when some nested item
 * has doing equal to "0". The bt tap passes the whole location and its row position to the
 * listener, which the nested adapter also receives. The tv_roght tap goes to
 * SelectAllClickListener, which edits the same item list and refreshes the same adapter instance
 * created in this bind.
 */
package app.ui.delegate

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.CheckMedicDocAdapter
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.CheckMedicDocDoing
import com.dalveren.hxhapp.bean.CheckMedicToLoc
import com.dalveren.hxhapp.interf.OnItemClicks4
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class CheckMedicLocDelegate(lisener :OnItemClicks4<CheckMedicToLoc, CheckMedicDocDoing>) : ItemViewDelegate<CheckMedicToLoc> {

    val listener: OnItemClicks4<CheckMedicToLoc, CheckMedicDocDoing> = lisener
    override fun convert(holder: NormalViewHolder?, loc: CheckMedicToLoc?, position: Int) {

        // The number is one-based, so position 0 shows "1" before yiZhuAddr.
        holder?.setText(R.id.tv_title, "${position + 1} ${loc?.yiZhuAddr}")

        holder?.setText(R.id.tv_roght, "全选" )

        val rv: RecyclerView? = holder?.getView(R.id.rv)
        rv?.layoutManager = LinearLayoutManager(holder?.itemView?.context)
        val adapter = CheckMedicDocAdapter(holder?.itemView?.context!!, loc?.item, listener)

        rv?.adapter = adapter

        // Both controls are hidden first and shown again only if the scan finds an item with doing
        // "0". For example, doing values ["1","0"] show them and ["1","1"] hide them; a null or
        // empty list hides them too.
        if (loc?.item?.size != null && loc.item?.size!!>0){

            holder?.setVisible(R.id.bt, false)
            holder.setVisible(R.id.tv_roght, false)

            var isExistDo: Boolean = false

            for ( docDoing in loc.item!!){
                if (docDoing.doing.equals("0")){
                    isExistDo =true
                }
            }

            if (isExistDo){
                holder?.setVisible(R.id.bt, true)
                holder.setVisible(R.id.tv_roght, true)
            }

            holder?.setText(R.id.bt, "医护执行")

        }else{
            holder?.setVisible(R.id.bt, false)
            holder.setVisible(R.id.tv_roght, false)
        }


        // This is set again on every bind, so a recycled view reports this row's loc and position,
        // not the previous one's.
        holder?.setOnClickListener(
            R.id.bt,
            object : View.OnClickListener {
                override fun onClick(v: View) {
                        listener.invoke(loc!!, position)
                }
            }
        )

        holder?.setOnClickListener(R.id.tv_roght, SelectAllClickListener(loc,  adapter))



    }

    override fun isForViewType(loc: CheckMedicToLoc?, position: Int): Boolean {
        return true
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_medical_model
    }
}
