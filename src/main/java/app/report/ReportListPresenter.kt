/*
 * Marker contract for the report list presenter, adding nothing to BasePresenter.
 */
package app.report

import com.dalveren.hxhapp.ui.base.BasePresenter

interface ReportListPresenter : BasePresenter {

}
