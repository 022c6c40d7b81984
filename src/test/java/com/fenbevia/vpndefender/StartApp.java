package com.fenbevia.vpndefender;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fenbevia.vpndefender.activity.MainActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the stand-in server, launches the app as the launcher
 * would, waits for the support check to be answered, then prints the texts of the first screen and
 * writes a picture of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
  @Test
  public void start() throws Exception {
    Host.startServer();
    MainActivity activity = Host.launch().get();
    Host.idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) != null
        && !(activity.getSupportFragmentManager().findFragmentById(R.id.container)
            instanceof com.fenbevia.vpndefender.ui.SupportCheckFragment));
    View decor = activity.getWindow().getDecorView();
    List<String> texts = new ArrayList<String>();
    Host.collectTexts(decor, texts);
    System.out.println("Screen: " + activity.getSupportFragmentManager().findFragmentById(R.id.container)
        .getClass().getSimpleName());
    for (String text : texts) {
      System.out.println("  " + text);
    }
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream("target/start.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Picture: target/start.png");
  }
}
