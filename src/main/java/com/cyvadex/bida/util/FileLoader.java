/*
 * Downloads the resource at a URL through Glide's download-only request and blocks until the
 * cached file is ready. Any failure returns null.
 */
package com.cyvadex.bida.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;

public class FileLoader {

  public static File loadFile(Context context, String url) {
    try {
      RequestBuilder<File> request = Glide.with(context).downloadOnly();
      request.load(url);
      // get() blocks the calling thread until Glide finishes. Any exception, including an
      // interruption, is printed and ends in a null return.
      return request.submit().get();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
}
