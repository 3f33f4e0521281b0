/*
 * Marker presenter type for the order list screen that adds nothing to BasePresenter.
 */
package app.appointment

import com.dalveren.hxhapp.ui.base.BasePresenter

interface OrderListPresenter : BasePresenter
