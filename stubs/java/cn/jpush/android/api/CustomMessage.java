// Stand-in for JPush's CustomMessage (cn.jpush.android, not served): a custom (non-notification)
// push message; the app stores it as JSON and reads it back with Gson.
package cn.jpush.android.api;

public class CustomMessage {
    public String messageId;
    public String title;
    public String message;
    public String contentType;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{messageId='" + messageId + "', title='" + title + "', message='" + message
                + "', contentType='" + contentType + "', extra='" + extra + "'}";
    }
}
