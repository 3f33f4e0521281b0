/*
 * Binds every VideoQuestionBean into item_video_question and sets no click handling. The asker's
 * name is made non-null with valueOrEmpty and then masked. The question time is shortened to
 * minute precision. The reply block appears only for answered questions.
 */
package app.ui.delegate

import android.text.TextUtils
import app.util.CommonUtils
import app.util.TextFormatUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.VideoQuestionBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class VideoQuestionDelegate(private val clickListener: OnItemClicks<VideoQuestionBean>?) :
    ItemViewDelegate<VideoQuestionBean> {
    override fun getItemViewLayoutId(): Int {
        return R.layout.item_video_question
    }

    override fun isForViewType(t: VideoQuestionBean?, position: Int): Boolean {
        return true
    }

    override fun convert(holder: NormalViewHolder?, data: VideoQuestionBean?, position: Int) {
        holder?.setText(R.id.tv_from,TextFormatUtils.maskMobileNumber(TextFormatUtils.valueOrEmpty( data?.askerName)))
        holder?.setText(R.id.tv_send_time,CommonUtils.formatDate(data?.createDate,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm"))
        holder?.setText(R.id.tv_original,data?.subject)
        // Both branches set the visibility of all three reply views. A recycled holder would
        // otherwise keep the reply shown for the previous row. The reply text and time are written
        // only when isReply is "1", and any other value, including null, hides them.
        if(TextUtils.equals("1",data?.isReply)){
            holder?.setVisible(R.id.iv_arrow,true)
            holder?.setVisible(R.id.tv_reply,true)
            holder?.setVisible(R.id.tv_reply_time,true)
            holder?.setText(R.id.tv_reply,data?.answerContent)
            // The answer date is reformatted from yyyy-MM-dd HH:mm:ss to yyyy-MM-dd HH:mm, which
            // drops the seconds.
            holder?.setText(R.id.tv_reply_time,CommonUtils.formatDate(data?.answerDate,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm"))
        }else{
            holder?.setVisible(R.id.iv_arrow,false)
            holder?.setVisible(R.id.tv_reply,false)
            holder?.setVisible(R.id.tv_reply_time,false)
        }

    }

}
