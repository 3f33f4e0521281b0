/*
 * Marker presenter type for the order detail screen that adds nothing to BasePresenter.
 */
package app.appointment

import com.dalveren.hxhapp.ui.base.BasePresenter

interface OrderDetailPresenter : BasePresenter
