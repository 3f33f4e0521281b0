/*
 * Marker presenter type for ClinicView, adding no members to BasePresenter.
 */
package app.clinic.checkout

import com.dalveren.hxhapp.ui.base.BasePresenter

interface ClinicPresenter : BasePresenter
