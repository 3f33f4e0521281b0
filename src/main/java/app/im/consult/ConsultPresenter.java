/*
 * Marker interface for the consultation presenter, adding nothing to BasePresenter.
 */
package app.im.consult;

import com.dalveren.hxhapp.ui.base.BasePresenter;

public interface ConsultPresenter extends BasePresenter {
}
