/*
 * Receives comment item clicks and ignores them, since invoke has an empty body.
 */
package app.agora

import com.dalveren.hxhapp.bean.CommentsBean
import com.dalveren.hxhapp.interf.OnItemClicks

class CommentClickListener : OnItemClicks<CommentsBean> {
    override fun invoke(item: CommentsBean, position: Int) {
    }
}
