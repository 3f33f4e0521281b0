/*
 * Callbacks a consultation screen implements to receive presenter results. Each request has a
 * success method, carrying parsed data where the request returns any, and a failure method whose
 * message may be an empty string.
 */
package app.im.consult;

import com.dalveren.hxhapp.bean.CommentsBean;
import com.dalveren.hxhapp.bean.JimMsgBean;
import com.dalveren.hxhapp.bean.ZxInfoFromPatientBean;
import com.dalveren.hxhapp.ui.base.BaseView;

import java.util.List;

public interface ConsultView extends BaseView<ConsultPresenter> {
    /**
     * Called only with a non-null, non-empty list; an empty history arrives through the failure
     * method instead.
     */
    void getJ_IM_HismessageSuccess(List<JimMsgBean> data);

    void getJ_IM_HismessageFailed(String msg);

    void getZxSessionInfoSuccess(ZxInfoFromPatientBean data);

    void getZxSessionInfoFaild(String msg);

    void saveFirstReplyZxSessionSuccess();

    void saveFirstReplyZxSessionFaild(String msg);

    void saveCommentsSuccess();

    void saveCommentsFaild(String msg);

    void getCommentsSuccess(CommentsBean data);

    void getCommentsFaild(String msg);

    void saveOperateSuccess();

    void saveOperateFailed(String msg);
}
