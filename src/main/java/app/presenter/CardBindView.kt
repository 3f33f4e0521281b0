/*
 * Callbacks a card-binding screen receives: the apply item list, a bind result, and separate
 * messages for bind, unbind and load failures.
 */
package app.presenter

import com.dalveren.hxhapp.bean.ApplyItemsBean
import com.dalveren.hxhapp.bean.MeidaCardBundResultBean
import com.dalveren.hxhapp.ui.base.BaseView

interface CardBindView : BaseView<ConsultPresenter> {
    fun showApplyItems(items: List<ApplyItemsBean>?)

    fun showBindResult(result: MeidaCardBundResultBean)

    fun showBindError(message: String)

    fun showUnbindError(message: String)

    fun showLoadError(message: String)
}
