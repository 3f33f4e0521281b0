// Stand-in for the QQ open SDK's IUiListener (com.tencent.tauth, not served): the result callback
// of a QQ / QZone share started through Tencent.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
