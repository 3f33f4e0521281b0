// Stand-in for JMessage's ConversationType (cn.jpush.im, not served): one-to-one or group chat.
package cn.jpush.im.android.api.enums;

public enum ConversationType {
    single, group
}
