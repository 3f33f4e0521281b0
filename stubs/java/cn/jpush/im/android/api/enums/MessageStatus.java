// Stand-in for JMessage's MessageStatus (cn.jpush.im, not served): where a message is in sending or
// receiving.
package cn.jpush.im.android.api.enums;

public enum MessageStatus {
    created, send_going, send_fail, send_success, receive_going, receive_fail, receive_success
}
