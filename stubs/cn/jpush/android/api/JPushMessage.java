// Stand-in for JPush's JPushMessage (cn.jpush.android.api), not served by any registry here:
// the result of an alias, tag or mobile number operation. The app reads nothing from it.
package cn.jpush.android.api;

import java.io.Serializable;

/**
 * Empty here; JPush's JPushMessage carries alias, tags, sequence and error code.
 */
public class JPushMessage implements Serializable {
}
