/*
 * Presenter type for MediaCardView; it adds nothing to BasePresenter.
 */
package app.report

import com.dalveren.hxhapp.ui.base.BasePresenter

interface MediaCardPresenter : BasePresenter {
}
