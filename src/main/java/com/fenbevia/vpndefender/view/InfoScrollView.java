/*
 * ScrollView that keeps atBottom, which starts true. Any touch-down clears the flag, and a scroll
 * sets it again only when the offset equals the last child's height minus the view's height.
 */
package com.fenbevia.vpndefender.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class InfoScrollView extends ScrollView {
  private boolean atBottom = true;

  public InfoScrollView(Context context) {
    super(context);
  }

  public InfoScrollView(final Context context, final AttributeSet set) {
    super(context, set);
  }

  public InfoScrollView(final Context context, final AttributeSet set, final int n) {
    super(context, set, n);
  }

  @Override
  protected void onScrollChanged(final int n, final int n2, final int n3, final int n4) {
    super.onScrollChanged(n, n2, n3, n4);
    // Scrolled down to the end of the last child
    if (n2 == this.getChildAt(this.getChildCount() - 1).getHeight() - this.getHeight()) {
      this.atBottom = true;
    }
  }

  @Override
  public boolean onTouchEvent(final MotionEvent motionEvent) {
    // Only the first finger down clears the flag, and the event still goes to ScrollView so
    // scrolling keeps working.
    if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
      this.atBottom = false;
    }
    return super.onTouchEvent(motionEvent);
  }
}
