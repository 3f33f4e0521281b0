/*
 * Marks the presenter type that CheckDetailView receives, adding nothing to BasePresenter.
 */
package app.clinic.checkout

import com.dalveren.hxhapp.ui.base.BasePresenter

interface CheckDetailPresenter:BasePresenter
