// Stand-in for JMessage's EventNotificationContent (cn.jpush.im, not served): a group event shown
// in the chat, e.g. members added to the group.
package cn.jpush.im.android.api.content;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.enums.ContentType;

public class EventNotificationContent extends MessageContent {

    public enum EventNotificationType {
        group_member_added, group_member_removed, group_member_exit
    }

    private final EventNotificationType eventNotificationType;
    private final List<String> userNames;

    public EventNotificationContent(EventNotificationType type, List<String> userNames) {
        this.eventNotificationType = type;
        this.userNames = new ArrayList<>(userNames);
    }

    public EventNotificationType getEventNotificationType() {
        return eventNotificationType;
    }

    public List<String> getUserNames() {
        return userNames;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.eventNotification;
    }
}
