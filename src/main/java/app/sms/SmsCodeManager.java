package app.sms;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送别名操作：type 2 设置别名(phone)，type 3 删除别名；每次操作带一个递增的序号
 */
public class SmsCodeManager {

    public static final int ACTION_SET = 2;
    public static final int ACTION_DELETE = 3;

    /** 操作序号 */
    public static int requestCode = 0;

    private static SmsCodeManager instance;

    public static class SmsRequest {
        public int type;
        /** 是否为别名操作 */
        public boolean needsCode;
        /** 别名 */
        public String phone;

        @Override
        public String toString() {
            return "SmsRequest{type=" + type + ", needsCode=" + needsCode + ", phone='" + phone + "'}";
        }
    }

    public static synchronized SmsCodeManager getInstance() {
        if (instance == null) {
            instance = new SmsCodeManager();
        }
        return instance;
    }

    public void send(Context context, int sequence, SmsRequest request) {
        if (request == null || !request.needsCode) {
            Log.w("SmsCodeManager", "not an alias request: " + request);
            return;
        }
        switch (request.type) {
            case ACTION_SET:
                JPushInterface.setAlias(context, sequence, request.phone);
                break;
            case ACTION_DELETE:
                JPushInterface.deleteAlias(context, sequence);
                break;
            default:
                Log.w("SmsCodeManager", "unsupported type: " + request.type);
                break;
        }
    }
}
