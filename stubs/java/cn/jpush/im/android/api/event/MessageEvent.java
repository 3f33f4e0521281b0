// Stand-in for JMessage's MessageEvent (cn.jpush.im, not served): a message that reached the
// signed-in user, delivered to the registered event receivers.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

public class MessageEvent {
    private final Message message;

    public MessageEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
