/*
 * Binds a top-level comment row with author, text, time, like count and avatar, plus, in mode 0, a
 * nested RecyclerView of child replies driven by a VLogCommentAdapter. Rows with a non-empty id
 * come here and ExpandReplyDelegate takes empty-id rows, so each comment bean matches exactly one
 * of the two. Taps go to different OnItemClicks7 methods: reply to invoke, like to operate2, and
 * child-list events to operate, operate3 or operate4. Mode 1 hides the reply action and the child
 * list.
 */
package app.ui.delegate

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.clinic.net.ApiClient
import app.ui.adapter.VLogCommentAdapter
import app.util.DateUtils
import app.util.BarcodeUtils
import app.widget.decoration.DividerItemDecoration
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.VLogCommentBean
import com.dalveren.hxhapp.interf.OnItemClicks2
import com.dalveren.hxhapp.interf.OnItemClicks7
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class VLogCommentDelegate(val mode:Int,val clickListener: OnItemClicks7<VLogCommentBean,VLogCommentBean>?): ItemViewDelegate<VLogCommentBean> {
    /**
     * Holds the adapter built by the most recent bind that had child replies; each such bind
     * replaces it, so it refers only to the last such row.
     */
    var childAdapter:VLogCommentAdapter?=null
    override fun getItemViewLayoutId(): Int {
        return R.layout.item_comment
    }

    override fun isForViewType(item: VLogCommentBean?, position: Int): Boolean {
        return !TextUtils.isEmpty(item?.id)
    }

    override fun convert(holder: NormalViewHolder?, item: VLogCommentBean?, position: Int) {
        holder?.setText(R.id.tv_nick_name, item?.nickName)
        holder?.setText(R.id.tv_question, item?.content)
        // DateUtils.formatDate reformats createDate from a pattern with seconds to one ending at
        // minutes.
        holder?.setText(R.id.tv_date,DateUtils.formatDate(item?.createDate,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm"))
        holder?.setText(R.id.tv_reply, "回复")
        holder?.setText(R.id.tv_agree_num,item?.likeTimes.toString())
        holder?.setVisible(R.id.tv_expand,false)

        if (mode==1){
            holder?.setVisible(R.id.tv_reply,false)
            holder?.setVisible(R.id.item_child_recycle,false)
        }else{
            holder?.setVisible(R.id.tv_reply,true)
            holder?.setVisible(R.id.item_child_recycle,true)
        }

        if (item!=null&&item.isLike){
            holder?.setImageResource(R.id.iv_agree, R.mipmap.icon_agree_red)
            holder?.setTextColorRes(R.id.tv_agree_num,R.color.color_ff3131)
        }else{
            holder?.setImageResource(R.id.iv_agree, R.mipmap.icon_care)
            holder?.setTextColorRes(R.id.tv_agree_num,R.color.color_999999)
        }

        if(!TextUtils.isEmpty(item?.avatarUrl)) {
            // Values containing "http" load as given; anything else is treated as a path under
            // ApiClient.fileUrl.
            if (item!!.avatarUrl!!.contains("http")) {
                BarcodeUtils.loadUrlImage(holder?.getConvertView()?.context, item.avatarUrl!!, R.mipmap.default_avatar, holder?.getView<ImageView>(R.id.iv_head))
            } else {
                BarcodeUtils.loadUrlImage(holder?.getConvertView()?.context, ApiClient.fileUrl+item?.avatarUrl!!, R.mipmap.default_avatar, holder?.getView<ImageView>(R.id.iv_head))
            }
        }else{
            BarcodeUtils.loadResImageWithPlaceholder(holder?.getConvertView()?.context,R.mipmap.default_avatar, holder?.getView<ImageView>(R.id.iv_head))
        }

        val childData=item?.childData
        // In mode 0 this overrides the visibility set above. The child list shows only when
        // childList is non-null and non-empty, since a null childData or childList makes the
        // comparison false.
        if (mode==0) holder?.setVisible(R.id.item_child_recycle, childData?.childList?.isEmpty()==false)
        if(mode==0&&childData!=null){
            if(childData.childList!=null&&!childData.childList.isEmpty()){
                // The child adapter's invoke tells rows apart by id. An empty-id child goes to
                // operate with its own position, and a real reply goes to operate3 with the
                // parent, the child and the parent's position. Its operate goes to operate4.
                childAdapter= VLogCommentAdapter(holder?.getConvertView()?.context!!, arrayListOf(), object : OnItemClicks2<VLogCommentBean> {
                    override fun invoke(item1: VLogCommentBean?, position1: Int) {
                        if (TextUtils.isEmpty(item1?.id)){
                            clickListener?.operate(item1!!,position1)
                        }else{
                            clickListener?.operate3(item!!,item1!!,position)
                        }
                    }

                    override fun operate(parentData: VLogCommentBean?, position1: Int) {
                        clickListener?.operate4(parentData!!,position1)
                    }
                })
                val childRecycle=holder?.getView(R.id.item_child_recycle) as RecyclerView
                // The divider is added only when none exists, because the holder's RecyclerView is
                // reused across binds and each addItemDecoration call would stack another divider.
                if (childRecycle.itemDecorationCount==0) childRecycle
                    .addItemDecoration(DividerItemDecoration(ContextCompat.getColor(holder.getConvertView()?.context!!, R.color.color_eeeeee), 2, 20, 20))
                holder.getView<RecyclerView>(R.id.item_child_recycle).setLayoutManager(LinearLayoutManager(holder.itemView.context))
                holder.getView<RecyclerView>(R.id.item_child_recycle).adapter=childAdapter
                // The adapter starts with an empty list and is filled here from the same childList
                // checked above.
                childAdapter?.setmData(item?.childData?.childList)

            }
        }

        holder?.setOnClickListener(R.id.iv_agree,object :View.OnClickListener{
            override fun onClick(view: View?) {
                // The listener is called before the local like state is toggled, so it sees isLike
                // and likeTimes as they were before the tap.
                clickListener?.operate2(item!!,position)
                if (item!=null&&item.isLike){
                    holder.setImageResource(R.id.iv_agree, R.mipmap.icon_care)
                    holder.setTextColorRes(R.id.tv_agree_num,R.color.color_999999)
                    item.likeTimes--
                    item.isLike=false
                    // Clamps the count: likeTimes 0 with isLike true drops to -1 and is reset to
                    // 0.
                    if (item.likeTimes<0){
                        item.likeTimes=0
                    }
                    holder.setText(R.id.tv_agree_num,"${item.likeTimes}")
                }else{
                    holder?.setImageResource(R.id.iv_agree, R.mipmap.icon_agree_red)
                    holder.setTextColorRes(R.id.tv_agree_num,R.color.color_ff3131)
                    // For example, likeTimes 3 becomes 4 and isLike becomes true; icon, colour and
                    // count are updated directly on the holder without a rebind.
                    item!!.likeTimes=item.likeTimes+1
                    item.isLike=true
                    holder.setText(R.id.tv_agree_num,"${item.likeTimes}")
                }
            }
        })

        holder?.setOnClickListener(R.id.tv_reply,object :View.OnClickListener{
            override fun onClick(view: View?) {
                clickListener?.invoke(item!!,position)
            }
        })
    }
}
