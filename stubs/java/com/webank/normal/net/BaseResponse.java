// Stand-in for the face-verification SDK's BaseResponse (com.webank.normal.net, not served): the
// common envelope of its server answers, a code, a message and the typed result.
package com.webank.normal.net;

public class BaseResponse<T> {
    public String code;
    public String msg;
    public T result;
}
