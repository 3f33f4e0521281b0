/*
 * Marker presenter type for the GuaHao detail screen that adds nothing to BasePresenter.
 */
package app.appointment

import com.dalveren.hxhapp.ui.base.BasePresenter

interface GuaHaoDetailPresenter : BasePresenter
