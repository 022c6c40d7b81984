/*
 * Stand-in for the obfuscated name under which the app calls the support library's
 * NotificationCompat.Builder. Each method hands on to the real support-v4 builder; the statics are
 * set by the app as it starts: af the application context, ad the activity a notification opens,
 * ae the activity that VpnController.start(true) finishes.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class ar extends NotificationCompat.Builder {
  public static Context af;
  public static Class<?> ad;
  public static Class<?> ae;

  public ar(Context context) {
    super(context);
  }

  public ar a(PendingIntent intent) {
    setContentIntent(intent);
    return this;
  }

  public ar a(int icon) {
    setSmallIcon(icon);
    return this;
  }

  public ar c(CharSequence ticker) {
    setTicker(ticker);
    return this;
  }

  public ar a(long when) {
    setWhen(when);
    return this;
  }

  public ar b(boolean autoCancel) {
    setAutoCancel(autoCancel);
    return this;
  }

  public ar a(CharSequence title) {
    setContentTitle(title);
    return this;
  }

  public ar b(CharSequence text) {
    setContentText(text);
    return this;
  }

  public ar a(Bitmap icon) {
    setLargeIcon(icon);
    return this;
  }

  public ar a(boolean ongoing) {
    setOngoing(ongoing);
    return this;
  }

  public ar a(int max, int progress, boolean indeterminate) {
    setProgress(max, progress, indeterminate);
    return this;
  }

  public Notification a() {
    return build();
  }
}
