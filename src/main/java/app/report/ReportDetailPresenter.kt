/*
 * Presenter type for ReportDetailView; it adds nothing to BasePresenter.
 */
package app.report

import com.dalveren.hxhapp.ui.base.BasePresenter

interface ReportDetailPresenter : BasePresenter {
}
