/*
 * Stand-in for the obfuscated name under which the app calls loopj's SyncHttpClient
 * (com.loopj.android:android-async-http 1.4.5). Each method hands on to the real client.
 */
package com.a.a.a;

import android.content.Context;

import com.loopj.android.http.SyncHttpClient;

import org.apache.http.HttpEntity;

public class t extends SyncHttpClient {
  public void a(String name, String value) {
    addHeader(name, value);
  }

  public void a(Context context, String url, g handler) {
    get(context, url, handler);
  }

  public void a(Context context, String url, HttpEntity entity, String contentType, g handler) {
    post(context, url, entity, contentType, handler);
  }

  public void a(String url, m params, g handler) {
    post(url, params, handler);
  }
}
