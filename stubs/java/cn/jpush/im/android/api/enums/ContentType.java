// Stand-in for JMessage's ContentType (cn.jpush.im, not served): the kind of a message's content.
package cn.jpush.im.android.api.enums;

public enum ContentType {
    text, image, voice, file, custom, eventNotification, prompt, unknown
}
