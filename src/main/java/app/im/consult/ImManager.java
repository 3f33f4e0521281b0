/*
 * Wraps JMessage IM calls, JPush alias handling and two backend requests behind one lazily created
 * shared instance. Login falls back to registration or a password retry depending on the SDK
 * result code. Fetching a group applies no-disturb to whatever group the SDK returns. clearAlias
 * deletes the server-side alias before setting the local JPush alias again, and fetchCyleViaPrice
 * caches a price config value in PrefsStore. Outcomes are logged or stored, never returned to
 * callers.
 */
package app.im.consult;

import android.text.TextUtils;
import android.util.Log;

import app.clinic.net.ApiClient;
import app.clinic.net.ProgressObserver;
import app.util.CommonUtils;
import app.util.PrefsStore;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;

import com.dalveren.hxhapp.MyApplication;
import com.dalveren.hxhapp.base.BaseResult;
import com.dalveren.hxhapp.bean.CyleViaPriceBean;
import com.dalveren.hxhapp.http.ResponeThrowable;
import com.dalveren.hxhapp.http.interf.ObserverResponseListener;

import java.util.HashMap;
import java.util.Map;

public class ImManager {
    /**
     * Created on the first getInstance() call with no locking; later calls return the same object.
     */
    public static ImManager instance;

    public static ImManager getInstance() {
        if (instance == null) {
            instance = new ImManager();
        }
        return instance;
    }

    /**
     * Only the nickname field is copied into myInfo. For any other field, the unchanged profile is
     * sent and value has no effect. With no logged-in profile the method returns without calling
     * the SDK.
     */
    public void updateMyInfo(UserInfo.Field field, String value) {
        UserInfo myInfo = JMessageClient.getMyInfo();
        if (null == myInfo) {
            return;
        }

        if (field == UserInfo.Field.nickname) {
            myInfo.setNickname(value);
        }

        JMessageClient.updateMyInfo(field, myInfo, new BasicCallback() {
            @Override
            public void gotResult(int code, String msg) {
                if (code == 0) {
                    Log.e("JMessage", "updateMyInfo success ");
                } else {
                    Log.e("JMessage", "updateMyInfo failed resultCode=" + code + ", resultMessage = "
                            + msg);
                }
            }
        });
    }

    public void clearAlias() {
        // The name is read before the request is built. An empty name skips the delete call
        // entirely, so the observer is built but never subscribed.
        final String userName = PrefsStore.getString2("wcs_nh_userName");
        ProgressObserver<BaseResult<Object>> result = new ProgressObserver<>(MyApplication.instance, new ObserverResponseListener<BaseResult<Object>>() {
            @Override
            public void onNext(BaseResult<Object> value) {
                if (value != null && value.isResponseOk()) {
                    Log.e("cc","alias del suc");
                    // The local alias is set again to the same user name only after the server
                    // confirms deletion, with a sequence number taken from the current time.
                    JPushInterface.setAlias(MyApplication.instance,
                            (int) System.currentTimeMillis() % 1000, userName);
                }else{
                    Log.e("cc","alias del failed");
                }
            }

            @Override
            public void onError(ResponeThrowable throwable) {
                Log.e("cc","alias del failed");
            }
        }, false, true);
        if(!TextUtils.isEmpty(userName)){
            ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().getApiService().deleteJpushAliases(userName, "", "android"), result);
        }
    }

    public void fetchCyleViaPrice() {
        // The config data arrives as a JSON string and is parsed with the application's Gson into
        // CyleViaPriceBean. Non-OK responses, null data and errors leave the previously stored
        // price untouched.
        ProgressObserver<BaseResult<String>> result = new ProgressObserver<>(MyApplication.instance, new ObserverResponseListener<BaseResult<String>>() {
            @Override
            public void onNext(BaseResult<String> value) {
                if (value != null && value.isResponseOk()) {
                    if (value.getData() != null) {
                        CyleViaPriceBean cyleViaPriceBean = MyApplication.instance.getGson().fromJson(value.getData(),
                                CyleViaPriceBean.class);
                        if (cyleViaPriceBean != null) {
                            // The price is stored as text built by string concatenation under the
                            // key "ConfigValue_share_and_answer_price".
                            PrefsStore.putString("ConfigValue_share_and_answer_price", cyleViaPriceBean.getShareAnswerPrice() + "");
                        }
                    }
                }
            }

            @Override
            public void onError(ResponeThrowable throwable) {
            }
        }, false, true);

        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            params.put("token", CommonUtils.getLoginToken());
        }
        // The config key is fixed to "price", and the token is added only when a login token
        // exists.
        params.put("configKey", "price");
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().getApiService().getConfigValueByMap(params), result);
    }

    public void fetchGroupInfo(long groupId) {
        JMessageClient.getGroupInfo(groupId, new GetGroupInfoCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, GroupInfo ggroupInfo) {
                // Both branches call setGroupNoDisturb when the SDK hands back a group, so
                // no-disturb is applied even when the result code is non-zero.
                if (responseCode == 0) {
                    Log.d("JMessage", "getGroupInfo success gotResult: " + responseMessage);
                    if (ggroupInfo != null) {
                        setGroupNoDisturb(ggroupInfo);
                        Log.d("JMessage", "getGroupInfo success ggroupInfo: " + ggroupInfo.toJson());
                    }
                } else {
                    Log.d("JMessage", "getGroupInfo failed gotResult: " + responseMessage);
                    if (ggroupInfo != null) {
                        setGroupNoDisturb(ggroupInfo);
                        Log.d("JMessage", "getGroupInfo failed ggroupInfo: " + ggroupInfo.toJson());
                    }
                }
            }
        });
    }

    public void loginJim(final String loginName, final String pwd) {
        JMessageClient.login(loginName, pwd, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                if (responseCode == 0) {
                    Log.e("JMessage", "loginJim Success, resultMessage = " + responseMessage);
                    // Marks a successful IM login in PrefsStore with the value "1"; failure paths
                    // do not write this key.
                    PrefsStore.putString("JimLogin", "1");

                    UserInfo myInfo = JMessageClient.getMyInfo();
                    if (null != myInfo) {
                        Log.e("JMessage", "loginJim Success, getMyInfo = " + MyApplication.instance.getGson().toJson(myInfo));
                    } else {
                        Log.e("JMessage", "loginJim Success, getMyInfo = failed");
                    }
                } else if (responseCode == 801003) {
                    Log.e("JMessage", "do rigesterJim, resultMessage = " + responseMessage);
                    // Registration uses an empty password rather than the pwd that was tried;
                    // codes 801003 and 871304 both lead here.
                    register(loginName, "");
                } else if (responseCode == 801004) {
                    Log.e("JMessage", "登录的用户密码错误，登录失败 = " + responseMessage);
                    // retry once with the default password
                    if (!"123456".equals(pwd)) {
                        loginJim(loginName, "123456");
                    }
                } else if (responseCode == 871304) {
                    register(loginName, "");
                } else if (responseCode == 871308){
                    // Re-initialises the IM client but does not retry the login.
                    JMessageClient.init(MyApplication.instance,true);
                }
                else {
                    Log.e("JMessage", "login failed resultCode=" + responseCode + ", resultMessage = " + responseMessage);
                }
            }
        });
    }

    /**
     * An optional profile is built only when stored user info has a non-empty mother id. The
     * nickname is copied, and the photo is used as-is when it contains "http"; otherwise it is
     * prefixed with ApiClient.fileUrl. Example: photo "a/b.jpg" becomes ApiClient.fileUrl +
     * "a/b.jpg". Without a profile, the plain register overload is used. Either way the result is
     * only logged.
     */
    public final void register(String loginName, String pwd) {
        final com.dalveren.hxhapp.bean.UserInfo info = PrefsStore.getObject("wcs_nh_userInfo", com.dalveren.hxhapp.bean.UserInfo.class);
        RegisterOptionalUserInfo opUserInfo = null;
        if (info != null && !TextUtils.isEmpty(info.getMotherId())) {
            opUserInfo = new RegisterOptionalUserInfo();
            opUserInfo.setNickname(info.getNickName());
            if (!TextUtils.isEmpty(info.getPhoto())) {
                if (info.getPhoto().contains("http")) {
                    opUserInfo.setAvatar(info.getPhoto());
                } else {
                    opUserInfo.setAvatar(ApiClient.fileUrl + info.getPhoto());
                }
            }
        }
        if (opUserInfo != null) {
            JMessageClient.register(loginName, pwd, opUserInfo, new BasicCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage) {
                    if (responseCode == 0) {
                        Log.e("JMessage", "rigester success ");
                    } else if (responseCode == 871304) {
                        Log.e("JMessage", "rigester failed resultCode=" + responseCode + ", resultMessage = "
                                + responseMessage);
                    } else {
                        Log.e("JMessage", "rigester failed resultCode=" + responseCode + ", resultMessage = "
                                + responseMessage);
                    }
                }
            });
        } else {
            JMessageClient.register(loginName, pwd, new BasicCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage) {
                    if (responseCode == 0) {
                        Log.e("JMessage", "rigester success ");
                    } else if (responseCode == 871304) {
                        Log.e("JMessage", "rigester failed resultCode=" + responseCode + ", resultMessage = "
                                + responseMessage);
                    } else {
                        Log.e("JMessage", "rigester failed resultCode=" + responseCode + ", resultMessage = "
                                + responseMessage);
                    }
                }
            });
        }
    }

    /**
     * Calls setNoDisturb with 1 on the given group and only logs the outcome; a null group is
     * ignored.
     */
    public void setGroupNoDisturb(GroupInfo ggroupInfo) {
        if (ggroupInfo != null) {
            ggroupInfo.setNoDisturb(1, new BasicCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage) {
                    if (responseCode == 0) {
                        Log.d("JMessage", "setNoDisturb success gotResult: " + responseMessage);
                    } else {
                        Log.d("JMessage", "setNoDisturb failed resultCode=" + responseCode + ",gotResult: " + responseMessage);
                    }
                }
            });
        }
    }
}
