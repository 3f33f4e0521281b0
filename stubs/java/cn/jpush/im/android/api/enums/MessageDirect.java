// Stand-in for JMessage's MessageDirect (cn.jpush.im, not served): whether this user sent or
// received a message.
package cn.jpush.im.android.api.enums;

public enum MessageDirect {
    send, receive
}
