// Stand-in for JPush's CmdMessage (cn.jpush.android, not served): the result of an SDK command,
// handed to JPushMessageReceiver.onCommandResult.
package cn.jpush.android.api;

public class CmdMessage {
    public int cmd;
    public int errorCode;
    public String msg;

    @Override
    public String toString() {
        return "CmdMessage{cmd=" + cmd + ", errorCode=" + errorCode + ", msg='" + msg + "'}";
    }
}
