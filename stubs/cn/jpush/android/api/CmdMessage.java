// Stand-in for JPush's CmdMessage (cn.jpush.android.api), not served by any registry here:
// the result of a command to the push service, which the app logs.
package cn.jpush.android.api;

import java.io.Serializable;

public class CmdMessage implements Serializable {

    public int cmd;
    public int errorCode;
    public String msg;

    @Override
    public String toString() {
        return "CmdMessage{cmd=" + cmd + ", errorCode=" + errorCode + ", msg='" + msg + "'}";
    }
}
