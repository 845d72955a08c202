// Stand-in for JPush's CustomMessage (cn.jpush.android.api), not served by any registry here:
// a custom (pass-through) message; the app reads its text, a JSON object.
package cn.jpush.android.api;

import java.io.Serializable;

public class CustomMessage implements Serializable {

    public String message;

    @Override
    public String toString() {
        return "CustomMessage{message='" + message + "'}";
    }
}
