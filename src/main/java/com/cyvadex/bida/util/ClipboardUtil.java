/*
 * Copies text to the system clipboard and shows a short toast that confirms the copy. Up to API 11
 * it uses the older android.text clipboard manager, and above that the android.content one. Both
 * are fetched through the application context, and a missing service ends the call quietly with no
 * toast.
 */
package com.cyvadex.bida.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.WeakHashMap;

public class ClipboardUtil {
  static {
    Collections.synchronizedMap(new WeakHashMap<>());
  }

  //复制文字到剪切板
  @TargetApi(11)
  public static void copyToClipboard(String text, @NonNull Context context) {
    // The test is inclusive, so API 11 itself takes the older branch.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
      android.text.ClipboardManager clipboard =
          (android.text.ClipboardManager)
              context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
      if (clipboard == null) {
        return;
      } else {
        clipboard.setText(text);
        // The toast uses the caller's context, not the application context used for the service.
        Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_SHORT).show();
      }
    } else {
      android.content.ClipboardManager clipboard =
          (android.content.ClipboardManager)
              context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
      if (clipboard == null) {
        return;
      } else {
        clipboard.setText(text);
        Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_SHORT).show();
      }
    }
  }
}
