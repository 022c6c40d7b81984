/*
 * Stand-in for the obfuscated name under which the app calls loopj's RequestParams
 * (com.loopj.android:android-async-http 1.4.5); a(key, value) puts.
 */
package com.a.a.a;

import com.loopj.android.http.RequestParams;

public class m extends RequestParams {
  public void a(String key, String value) {
    put(key, value);
  }
}
