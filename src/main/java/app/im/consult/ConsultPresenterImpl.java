/*
 * Links a consultation screen to the backend. Each public method builds request parameters and
 * passes the API call to ApiClient.subscribeSimple together with one of six observers. Each
 * observer turns the response into a matching success or failure callback on ConsultView. The
 * observers are built once in the constructor and reused by every later call, so repeated calls to
 * one method report through the same observer. Failure callbacks get the server message or the
 * error message when it is non-empty, and an empty string otherwise. stop() detaches the view,
 * after which listeners that check the view for null drop late results.
 */
package app.im.consult;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.clinic.net.ApiClient;
import app.clinic.net.ResultObserver;
import app.util.CommonUtils;

import com.dalveren.hxhapp.activitys.jim.view.JimMsgResult;
import com.dalveren.hxhapp.base.BaseResult;
import com.dalveren.hxhapp.bean.CommentsBean;
import com.dalveren.hxhapp.bean.ZxInfoFromPatientBean;
import com.dalveren.hxhapp.http.ResponeThrowable;
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener;

import java.util.HashMap;
import java.util.Map;

public class ConsultPresenterImpl implements ConsultPresenter {

    /**
     * Set once by the constructor and handed to every ResultObserver, so the observers are bound
     * to this activity.
     */
    public FragmentActivity activity;
    /**
     * Cleared by stop(); the listeners read this field when a result arrives, not when the request
     * was sent.
     */
    public ConsultView view;
    /**
     * Declared raw but assigned an observer typed for BaseResult<JimMsgResult>, so getHisMessages
     * accepts it without casts.
     */
    public ResultObserver hisMessageRequest;
    public ResultObserver<BaseResult<ZxInfoFromPatientBean>> zxSessionRequest;
    public ResultObserver firstReplyRequest;
    public ResultObserver commentsSaveRequest;
    public ResultObserver<BaseResult<CommentsBean>> commentsRequest;
    public ResultObserver<BaseResult<Object>> operateRequest;

    public ConsultPresenterImpl(FragmentActivity activity, ConsultView view) {
        this.activity = activity;
        this.view = view;
        // History succeeds only when the response is OK, the data is present and its list has at
        // least one entry. An OK response carrying an empty list is reported as
        // getJ_IM_HismessageFailed(""), the same call as a failure with no message.
        hisMessageRequest = new ResultObserver<BaseResult<JimMsgResult>>(activity, new
                ObserverResultResponseListener<BaseResult<JimMsgResult>>() {
                    @Override
                    public void onNext(BaseResult<JimMsgResult> value) {
                        // The view may have been nulled by stop() while the request was in flight,
                        // so the listener drops the result instead of calling a detached screen.
                        if (ConsultPresenterImpl.this.view != null) {
                            if (value != null && value.isResponseOk()) {
                                if (value.getData() != null) {
                                    if (value.getData().list != null && value.getData().list.size() > 0) {
                                        ConsultPresenterImpl.this.view.getJ_IM_HismessageSuccess(value
                                                .getData().list);
                                    } else {
                                        ConsultPresenterImpl.this.view.getJ_IM_HismessageFailed("");
                                    }
                                } else {
                                    ConsultPresenterImpl.this.view.getJ_IM_HismessageFailed("");
                                }
                            } else {
                                // A non-OK response passes its msg to the view when msg is
                                // non-empty; a null response or blank msg becomes an empty string.
                                if (value != null && !TextUtils.isEmpty(value.msg)) {
                                    ConsultPresenterImpl.this.view.getJ_IM_HismessageFailed(value.msg);
                                } else {
                                    ConsultPresenterImpl.this.view.getJ_IM_HismessageFailed("");
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(ResponeThrowable throwable) {
                        if (ConsultPresenterImpl.this.view != null) {
                            // Transport errors use the throwable's getMessage(), falling back to
                            // "" so the view never receives null.
                            if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
                                ConsultPresenterImpl.this.view.getJ_IM_HismessageFailed(throwable
                                        .getMessage());
                            } else {
                                ConsultPresenterImpl.this.view.getJ_IM_HismessageFailed("");
                            }
                        }
                    }
                }, true, true);

        // Session info needs both an OK response and non-null data. An OK response without data
        // takes the failure path and still forwards msg if it has one.
        zxSessionRequest = new ResultObserver<>(activity, new
                ObserverResultResponseListener<BaseResult<ZxInfoFromPatientBean>>() {

                    @Override
                    public void onNext(BaseResult<ZxInfoFromPatientBean> value) {
                        if (ConsultPresenterImpl.this.view != null) {
                            if (value != null && value.isResponseOk() && value.getData() != null) {
                                ConsultPresenterImpl.this.view.getZxSessionInfoSuccess(value
                                        .getData());
                            } else {
                                if (value != null && !TextUtils.isEmpty(value.msg)) {
                                    ConsultPresenterImpl.this.view.getZxSessionInfoFaild(value.msg);
                                } else {
                                    ConsultPresenterImpl.this.view.getZxSessionInfoFaild("");
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(ResponeThrowable throwable) {
                        if (ConsultPresenterImpl.this.view != null) {
                            if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
                                ConsultPresenterImpl.this.view.getZxSessionInfoFaild(throwable
                                        .getMessage());
                            } else {
                                ConsultPresenterImpl.this.view.getZxSessionInfoFaild("");
                            }
                        }
                    }

                }, true, true);

        // The first reply is judged on isResponseOk() alone; the Object payload is not inspected.
        // This observer passes false as its first flag, where the history, session and
        // comment-save observers pass true.
        firstReplyRequest = new ResultObserver<>(activity, new
                ObserverResultResponseListener<BaseResult<Object>>() {

                    @Override
                    public void onNext(BaseResult<Object> value) {
                        if (ConsultPresenterImpl.this.view != null) {
                            if (value != null && value.isResponseOk()) {
                                ConsultPresenterImpl.this.view.saveFirstReplyZxSessionSuccess();
                            } else {
                                if (value != null && !TextUtils.isEmpty(value.msg)) {
                                    ConsultPresenterImpl.this.view.saveFirstReplyZxSessionFaild(value
                                            .msg);
                                } else {
                                    ConsultPresenterImpl.this.view.saveFirstReplyZxSessionFaild("");
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(ResponeThrowable throwable) {
                        if (ConsultPresenterImpl.this.view != null) {
                            if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
                                ConsultPresenterImpl.this.view.saveFirstReplyZxSessionFaild
                                        (throwable.getMessage());
                            } else {
                                ConsultPresenterImpl.this.view.saveFirstReplyZxSessionFaild("");
                            }
                        }
                    }
                }, false, true);

        // Saving comments follows the same rule as the first reply: an OK response is success
        // whatever data it carries.
        commentsSaveRequest = new ResultObserver<>(activity, new
                ObserverResultResponseListener<BaseResult<Object>>() {
                    @Override
                    public void onNext(BaseResult<Object> value) {
                        if (ConsultPresenterImpl.this.view != null) {
                            if (value != null && value.isResponseOk()) {
                                ConsultPresenterImpl.this.view.saveCommentsSuccess();
                            } else {
                                if (value != null && !TextUtils.isEmpty(value.msg)) {
                                    ConsultPresenterImpl.this.view.saveCommentsFaild(value.msg);
                                } else {
                                    ConsultPresenterImpl.this.view.saveCommentsFaild("");
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(ResponeThrowable throwable) {
                        if (ConsultPresenterImpl.this.view != null) {
                            if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
                                ConsultPresenterImpl.this.view.saveCommentsFaild(throwable
                                        .getMessage());
                            } else {
                                ConsultPresenterImpl.this.view.saveCommentsFaild("");
                            }
                        }
                    }
                }, true, true);

        // Fetching comments needs non-null data before getCommentsSuccess is called, so an OK but
        // empty response reports failure.
        commentsRequest = new ResultObserver<>(activity, new
                ObserverResultResponseListener<BaseResult<CommentsBean>>() {
                    @Override
                    public void onNext(BaseResult<CommentsBean> value) {
                        if (ConsultPresenterImpl.this.view != null) {
                            if (value != null && value.isResponseOk() && value.getData() != null) {
                                ConsultPresenterImpl.this.view.getCommentsSuccess(value.getData());
                            } else {
                                if (value != null && !TextUtils.isEmpty(value.msg)) {
                                    ConsultPresenterImpl.this.view.getCommentsFaild(value.msg);
                                } else {
                                    ConsultPresenterImpl.this.view.getCommentsFaild("");
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(ResponeThrowable throwable) {
                        if (ConsultPresenterImpl.this.view != null) {
                            if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
                                ConsultPresenterImpl.this.view.getCommentsFaild(throwable
                                        .getMessage());
                            } else {
                                ConsultPresenterImpl.this.view.getCommentsFaild("");
                            }
                        }
                    }
                }, false, true);

        // Unlike the other two Object-typed observers, success here also requires getData() to be
        // non-null. An OK response with null data therefore calls saveOperateFailed.
        operateRequest = new ResultObserver<>(activity, new ObserverResultResponseListener<BaseResult<Object>>() {

            @Override
            public void onNext(BaseResult<Object> value) {
                if (value != null && value.isResponseOk() && value.getData() != null) {
                    ConsultPresenterImpl.this.view.saveOperateSuccess();
                } else {
                    if (value != null && !TextUtils.isEmpty(value.msg)) {
                        ConsultPresenterImpl.this.view.saveOperateFailed(value.msg);
                    } else {
                        ConsultPresenterImpl.this.view.saveOperateFailed("");
                    }
                }
            }

            @Override
            public void onError(ResponeThrowable throwable) {
                // The error text here comes from the throwable's msg field rather than
                // getMessage(), as the other observers use.
                if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                    ConsultPresenterImpl.this.view.saveOperateFailed(throwable.msg);
                } else {
                    ConsultPresenterImpl.this.view.saveOperateFailed("");
                }
            }
        }, false, true);
        // Registration comes last so every observer field is assigned before the view can call
        // back into this presenter.
        this.view.setPresenter(this);
    }

    @Override
    public void stop() {
        // The view check makes repeated stop() calls harmless: the second call finds view null and
        // does nothing.
        if (view != null) {
            view = null;
            // onCancelProgress is called on five observers; commentsRequest is not among them.
            hisMessageRequest.onCancelProgress();
            firstReplyRequest.onCancelProgress();
            zxSessionRequest.onCancelProgress();
            commentsSaveRequest.onCancelProgress();
            operateRequest.onCancelProgress();
        }
    }

    /**
     * The caller supplies every key, including any token, because the map is forwarded unchanged
     * to findJpushHistory.
     */
    public void getHisMessages(Map<String, Object> params) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().getApiService().findJpushHistory(params),
                hisMessageRequest);
    }

    public void getZxSessionInfo(String sessionId, String type, String userName) {
        Map<String, Object> params = new HashMap<>();
        // The token key is added only when a login token is stored. With no token, the map holds
        // just the session entry.
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            params.put("token", CommonUtils.getLoginToken());
        }
        // type is the request key under which sessionId is sent
        params.put(type, sessionId);
        // Example: getZxSessionInfo("42", "id", u) with a stored token sends {token: <stored>, id:
        // "42"}.
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().getApiService().getZxSessionDetail(params),
                zxSessionRequest);
    }

    public void saveFirstReplyZxSession(String sessionId, String encounterid) {
        // Both ids go as separate arguments to replyZxSession, and no token is added here.
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().getApiService().replyZxSession(sessionId,
                encounterid), firstReplyRequest);
    }

    /**
     * token, score and detail are put only when non-empty, and detail travels under the key
     * "content". doctorId and orderId are put unconditionally, so a null value is stored as a null
     * map entry. Example: saveComments("", "ok", d, o, t) sends token, content, doctorId and
     * orderId but no score.
     */
    public void saveComments(String score, String detail, String doctorid, String orderId,
                             String token) {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        if (!TextUtils.isEmpty(score)) {
            params.put("score", score);
        }
        if (!TextUtils.isEmpty(detail)) {
            params.put("content", detail);
        }
        params.put("doctorId", doctorid);
        params.put("orderId", orderId);
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().getApiService().createComment(params),
                commentsSaveRequest);
    }

    /**
     * The token is optional as in saveComments, while orderId is always put, even when null.
     */
    public void getComments(String orderId, String token) {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        params.put("orderId", orderId);
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().getApiService().findCommentsByOrder(params),
                commentsRequest);
    }

    /**
     * The map is forwarded as-is to saveViewPoint, and the outcome arrives through operateRequest.
     */
    public void saveOperate(Map<String, Object> params) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().getApiService().saveViewPoint(params),
                operateRequest);
    }
}
