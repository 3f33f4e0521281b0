/*
 * Marker interface adding no members to BasePresenter; OrderDetailView uses it as its BaseView
 * type argument.
 */
package app.clinic.mvp

import com.dalveren.hxhapp.ui.base.BasePresenter

interface OrderDetailPresenter: BasePresenter {
}
