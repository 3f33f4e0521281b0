/*
 * The constructor splits the text on ';' and hands each part that starts with a known key to
 * getValue. Other parts are ignored, and a null or empty string leaves both fields null.
 */
package com.dalveren.hxhapp.bean;

import android.text.TextUtils;

/**
 * The result string of an Alipay payment, "resultStatus={..};result={..};memo={..}", split into
 * the two parts the app reads.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus=")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result=")) {
                result = getValue(resultParam, "result");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        // Example: "resultStatus={x}" has prefix length 14 and its last '}' at 15, giving "x".
        // With no closing brace, the text after "key=" is returned instead.
        int end = content.lastIndexOf("}");
        if (end < prefix.length()) {
            return content.substring(key.length() + 1);
        }
        return content.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
