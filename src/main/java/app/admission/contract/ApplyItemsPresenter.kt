/*
 * Presenter contract for the apply items screen, adding nothing to BasePresenter.
 */
package app.admission.contract

import com.dalveren.hxhapp.ui.base.BasePresenter

interface ApplyItemsPresenter:BasePresenter {
}
