/*
 * Plain stand-in for an outside SDK that the app calls once the VPN is connected; it is not
 * rebuilt here. It counts the calls so that they can be looked at.
 */
package com.b.a;

import android.app.Activity;

public final class a_2 {
  public static int calls;

  public static void b(Activity activity) {
    calls++;
  }
}
