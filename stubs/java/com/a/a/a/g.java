/*
 * Stand-in for the obfuscated name under which the app extends loopj's AsyncHttpResponseHandler
 * (com.loopj.android:android-async-http 1.4.5): a(int, Header[], byte[]) is success,
 * a(int, Header[], byte[], Throwable) failure, a(int) retry, c() cancel and a() the request URI.
 */
package com.a.a.a;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.net.URI;

import org.apache.http.Header;

public abstract class g extends AsyncHttpResponseHandler {
  public abstract void a(int statusCode, Header[] headers, byte[] body);

  public abstract void a(int statusCode, Header[] headers, byte[] body, Throwable error);

  public abstract void a(int retryNo);

  public abstract void c();

  public URI a() {
    return getRequestURI();
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, byte[] body) {
    a(statusCode, headers, body);
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
    a(statusCode, headers, body, error);
  }

  @Override
  public void onRetry(int retryNo) {
    a(retryNo);
  }

  @Override
  public void onCancel() {
    c();
  }
}
