/*
 * Asks the server to prepare a payment for an order and acts on what the reply holds. WeChat data
 * becomes the shared payReq and is sent through the main-thread handler. An Alipay order string is
 * paid on a new thread, and its raw result comes back to that handler. An H5 link opens in
 * MWebActivity. startPay covers all channels through payWithIcbc, while startWeChatPay asks
 * verifyWeChatOrder for WeChat data only. The singleton keeps payReq and wxApi between calls, so
 * each new WeChat reply replaces the request that handler codes 2 and 3 send.
 */
package app.util;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.AppConfig;
import app.clinic.net.ApiClient;
import app.clinic.net.ProgressObserver;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dalveren.hxhapp.MyApplication;
import com.dalveren.hxhapp.activitys.web.MWebActivity;
import com.dalveren.hxhapp.base.BaseActivity;
import com.dalveren.hxhapp.base.BaseResult;
import com.dalveren.hxhapp.bean.MessageEvent;
import com.dalveren.hxhapp.bean.OrderICBCBean;
import com.dalveren.hxhapp.bean.OrderVerifyWeChatBean;
import com.dalveren.hxhapp.bean.PayResult;
import com.dalveren.hxhapp.http.ResponeThrowable;
import com.dalveren.hxhapp.http.interf.ObserverResponseListener;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts Alipay, WeChat, ICBC and H5 payments for an order. The Alipay outcome is reported through
 * EventBus as a MessageEvent tagged "PayCallBack".
 */
public class PayTool {
    public String tag = "PayTool";
    /**
     * Set once by getInstance, which is synchronized so concurrent first calls share one object.
     */
    public static PayTool instance;
    /**
     * The WeChat request built from the latest reply; both onNext callbacks assign it before
     * posting what code 2, and the handler returns or skips while it is null.
     */
    public PayReq payReq;
    public MyApplication app;

    /**
     * Bound to the main looper, so results posted from the Alipay worker thread are handled on the
     * UI thread. Code 1 carries the Alipay result string, code 2 carries the app id to send payReq
     * with, and code 3 resends through wxApi.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // PayResult splits the raw string returned by PayTask.pay into status and
                    // result fields.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(app, "支付成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new MessageEvent(9000, "PayCallBack"));
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        try {
                            // parseInt acts as a guard: a null or non-numeric status throws
                            // NumberFormatException, which is caught below, so no toast and no
                            // event are produced for it.
                            Integer.parseInt(resultStatus);
                            // 判断resultStatus 为非"9000"则代表可能支付失败
                            // “8000”:可能需要用户坚定的结果，所以不做判断
                            if (TextUtils.equals(resultStatus, "8000")) {
                                Toast.makeText(app, "支付结果确认中", Toast.LENGTH_SHORT).show();
                            } else {
                                // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                                Log.d("alipay", "handleMessage: resultStatus=" + resultStatus);
                                LogUtil.write("alipay", "handleMessage: resultStatus=" + resultStatus);
                                Toast.makeText(app, "已取消", Toast.LENGTH_SHORT).show();
                            }

                            // Every numeric status other than 9000 is posted with its own code,
                            // 8000 included; for example, status 8000 shows the pending toast and
                            // then posts MessageEvent(8000, "PayCallBack").
                            EventBus.getDefault().post(new MessageEvent(Integer.parseInt(resultStatus), "PayCallBack"));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 2: {
                    if (payReq == null) {
                        return;
                    }
                    if (msg.obj != null) {
                        String appId = msg.obj.toString();
                        // msg.obj is the app id from the reply. Any id other than the fixed one
                        // gets its own IWXAPI, which is kept in wxApi and saved under pay_Appid.
                        // The fixed id and a null obj both use the application's IWXAPI and store
                        // an empty pay_Appid.
                        if (!TextUtils.equals(appId, "YOUR_WECHAT_APP_ID")) {
                            PrefsStore.putString("pay_Appid", appId);
                            wxApi = WXAPIFactory.createWXAPI(MyApplication.instance, msg.obj.toString());
                            wxApi.registerApp(appId);
                            // Queued before the send, code 3 runs about 500 ms later and calls
                            // sendReq again with the same payReq, so this branch sends twice.
                            this.sendEmptyMessageDelayed(3, 500);
                            wxApi.sendReq(payReq);
                        } else {
                            //若是主App的话就，用主App的wxapi发起请求
                            PrefsStore.putString("pay_Appid", "");
                            app.getWxApi().registerApp("YOUR_WECHAT_APP_ID");
                            app.getWxApi().sendReq(payReq);
                        }
                    } else {
                        //若返回的appId为空，就用用主App的wxapi发起请求
                        PrefsStore.putString("pay_Appid", "");
                        app.getWxApi().registerApp("YOUR_WECHAT_APP_ID");
                        app.getWxApi().sendReq(payReq);
                    }
                    break;
                }
                case 3: {
                    // A resend happens only when both payReq and wxApi are set; wxApi stays null
                    // until a non-fixed app id has been handled.
                    if (payReq != null) {
                        Log.w("paylog", "thriedApi sendReq");
                        if (wxApi != null) wxApi.sendReq(payReq);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Created under what code 2 for a non-fixed app id, and reused by the code 3 that follows.
     */
    public IWXAPI wxApi = null;

    public PayTool() {
        app = MyApplication.instance;
    }

    public static synchronized PayTool getInstance() {
        if (instance == null) {
            instance = new PayTool();
        }
        return instance;
    }


    /**
     * 工行监管支付
     * 加入对工行监管支付的支持
     *
     * @param type          支付渠道 icbcpay 工行监管, weChat 微信支付
     * @param orderNo       订单号
     * @param name          商品名
     * @param descrip       商品描述
     * @param transactionId 原单号
     */
    public <T extends BaseActivity> void startPay(final T activity, final String type, String orderNo,
                                                  String name, String descrip, String transactionId) {
        ProgressObserver<BaseResult<OrderICBCBean>> progressSubscriber = new ProgressObserver<BaseResult<OrderICBCBean>>(activity, new ObserverResponseListener<BaseResult<OrderICBCBean>>() {
            @Override
            public void onNext(BaseResult<OrderICBCBean> o) {
                Log.w("paylog", MyApplication.instance.getGson().toJson(o));
                // A null or non-OK reply shows the server's msg when there is one, otherwise a
                // generic failure toast, and then stops.
                if (o == null || !o.isResponseOk()) {
                    if (o != null && !TextUtils.isEmpty(o.msg)) {
                        ToastUtil.showBottomLong(o.msg);
                    } else {
                        ToastUtil.showBottomLong("支付失败");
                    }
                    return;
                }
                // Reply data is checked in the order wechat, alipay, h5, and only the first
                // non-null one is used, so a reply with both wechat and alipay takes the WeChat
                // path.
                if (o.getData() != null && o.getData().wechat != null) {
                    // The wechat field is a JSON string, parsed with the application's Gson into
                    // the same bean that startWeChatPay receives directly.
                    OrderVerifyWeChatBean bean = MyApplication.instance.getGson().fromJson(o.getData().wechat, OrderVerifyWeChatBean.class);
                    // WeChat data is used only when type is exactly "weChat"; any other type that
                    // carries such data, for example "icbcpay", ends with the failure toast.
                    if (bean != null && TextUtils.equals(type, "weChat")) {
                        payReq = new PayReq();
                        payReq.appId = bean.appid;
                        payReq.partnerId = bean.partnerid;
                        payReq.prepayId = bean.prepayid;

                        // Either nonce field name is accepted: nonce_str wins when it is
                        // non-empty, and otherwise noncestr is used even if it is empty too.
                        if (!TextUtils.isEmpty(bean.nonce_str)) {
                            payReq.nonceStr = bean.nonce_str;
                        } else {
                            payReq.nonceStr = bean.noncestr;
                        }

                        payReq.timeStamp = bean.timestamp + "";
                        payReq.packageValue = bean.packageX;
                        payReq.sign = bean.sign;
                        Message msg2 = new Message();
                        msg2.what = 2;
                        msg2.obj = bean.appid;
                        // The send itself happens in the handler on the main thread, where the
                        // reply's appid decides which IWXAPI sends it.
                        handler.sendMessageDelayed(msg2, 0);
                        Log.e(tag, payReq.toString());
                        Log.e(tag, "已调用聚合支付");
                    } else {
                        ToastUtil.showBottomLong("支付失败");
                    }
                } else {
                    if (o.getData() != null && o.getData().alipay != null) {
                        final String result = o.getData().alipay;
                        // PayTask.pay blocks until the Alipay flow returns, so it runs on a new
                        // thread and hands its result to the handler as code 1.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // 构造PayTask 对象
                                PayTask alipay = new PayTask(activity);
                                // 调用支付接口，获取支付结果
                                String result2 = alipay.pay(result, true);
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = result2;
                                handler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        if (o.getData() != null && o.getData().h5 != null) {
                            Intent intent = new Intent(activity, MWebActivity.class);
                            intent.putExtra("type", 2);
                            intent.putExtra("content", o.getData().h5);
                            activity.startActivity(intent);
                        } else {
                            ToastUtil.showBottomLong("支付失败");
                        }
                    }
                }
            }

            @Override
            public void onError(ResponeThrowable responeThrowable) {
                ToastUtil.showBottomLong("支付失败");
            }
        }, false, true);
        Map<String, Object> option = new HashMap<>();
        option.put("token", CommonUtils.getLoginToken());
        // name goes as body and transactionId as attach, each only when it is non-empty; descrip
        // is not sent by this method.
        if (!TextUtils.isEmpty(name)) {
            option.put("body", name);
        }
        if (!TextUtils.isEmpty(transactionId)) {
            option.put("attach", transactionId);
        }

        // Production uses a fixed success page, and other builds derive it from ApiClient.baseUrl;
        // it is sent only for icbcpay.
        String returnUrl = AppConfig.isProduction ?
                "https://pay.example/icbcEpay/paySucceed.html" :
                ApiClient.baseUrl + "icbcEpay/paySucceed.html";
        option.put("accessType", TextUtils.equals(type, "icbcpay") ? "4" : "5");
        // icbcpay sends accessType 4 and a returnUrl carrying the order and the login token; for
        // example, order A1 gives ...paySucceed.html?orderId=A1&token=<token>. Every other type
        // sends accessType 5, with payMode 9 for "weChat" and 10 otherwise.
        if (TextUtils.equals(type, "icbcpay")) {
            option.put("accessType", "4");
            option.put("returnUrl", returnUrl + "?orderId=" + orderNo + "&token=" + CommonUtils.getLoginToken());
        } else {
            option.put("accessType", "5");
            option.put("payMode", TextUtils.equals(type, "weChat") ? "9" : "10");
        }
        option.put("sandbox", "0");

        // Sends orderNo together with the option map; progressSubscriber then receives either the
        // reply or the error.
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().getApiService().payWithIcbc(orderNo, option), progressSubscriber);
    }


    /**
     * Requests WeChat data through verifyWeChatOrder and sends it through the same handler path as
     * startPay. It has no type check, reads only nonce_str, and sends body and from instead of
     * attach.
     */
    public <T extends BaseActivity> void startWeChatPay(final T activity, String orderNo, String name, String descrip) {
        ProgressObserver<BaseResult<OrderVerifyWeChatBean>> progressSubscriber = new ProgressObserver<BaseResult<OrderVerifyWeChatBean>>(activity, new ObserverResponseListener<BaseResult<OrderVerifyWeChatBean>>() {
            @Override
            public void onNext(BaseResult<OrderVerifyWeChatBean> o) {
                Log.e("paylog", MyApplication.instance.getGson().toJson(o));
                if (o == null || !o.isResponseOk()) {
                    if (o != null && !TextUtils.isEmpty(o.msg)) {
                        ToastUtil.showBottomLong(o.msg);
                    } else {
                        ToastUtil.showBottomLong("支付失败");
                    }
                    return;
                }

                // Once the reply is OK, getData() is read for every field without a null check, so
                // an OK reply is expected to carry data.
                payReq = new PayReq();
                payReq.appId = o.getData().appid;
                payReq.partnerId = o.getData().partnerid;
                payReq.prepayId = o.getData().prepayid;
                payReq.nonceStr = o.getData().nonce_str;
                payReq.timeStamp = o.getData().timestamp + "";
                payReq.packageValue = o.getData().packageX;
                payReq.sign = o.getData().sign;
                Message msg = new Message();
                msg.what = 2;
                msg.obj = o.getData().appid;
                // Posted with a 10 ms delay, so the send runs on the main thread under what code
                // 2.
                handler.sendMessageDelayed(msg, 10);
                Log.e(tag, payReq.toString());
                Log.e(tag, "已调用微信支付");
            }

            @Override
            public void onError(ResponeThrowable responeThrowable) {
                ToastUtil.showBottomLong("支付失败");
            }
        }, false, true);
        Map<String, Object> option = new HashMap<>();
        option.put("token", CommonUtils.getLoginToken());
        // An empty or null name or descrip is left out; name goes as body and descrip as from.
        if (!TextUtils.isEmpty(name)) {
            option.put("body", name);
        }
        if (!TextUtils.isEmpty(descrip)) {
            option.put("from", descrip);
        }

        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().getApiService().verifyWeChatOrder(orderNo, option), progressSubscriber);
    }

}
