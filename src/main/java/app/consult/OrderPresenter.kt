/*
 * Declares the order presenter type, adding nothing beyond BasePresenter's members.
 */
package app.consult

import com.dalveren.hxhapp.ui.base.BasePresenter

interface OrderPresenter : BasePresenter
