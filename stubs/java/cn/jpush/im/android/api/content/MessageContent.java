// Stand-in for JMessage's MessageContent (cn.jpush.im, not served): the body of a message, with its
// content type and the string / boolean extras the app attaches to it.
package cn.jpush.im.android.api.content;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.enums.ContentType;

public abstract class MessageContent {
    private final Map<String, String> stringExtras = new HashMap<>();
    private final Map<String, Boolean> booleanExtras = new HashMap<>();

    public abstract ContentType getContentType();

    public String getStringExtra(String key) {
        return stringExtras.get(key);
    }

    public void setStringExtra(String key, String value) {
        stringExtras.put(key, value);
    }

    public Boolean getBooleanExtra(String key) {
        return booleanExtras.get(key);
    }

    public void setBooleanExtra(String key, Boolean value) {
        booleanExtras.put(key, value);
    }

    /** The extras as shown in a message's JSON. */
    public Map<String, Object> getExtras() {
        Map<String, Object> all = new HashMap<>(stringExtras);
        all.putAll(booleanExtras);
        return all;
    }
}
