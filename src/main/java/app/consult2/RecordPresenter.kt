/*
 * Presenter type for the record screen, adding nothing to BasePresenter.
 */
package app.consult2

import com.dalveren.hxhapp.ui.base.BasePresenter

interface RecordPresenter: BasePresenter {

}
