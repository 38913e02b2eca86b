/*
 * Drives the app from its launcher intent to its first real screen and reports what that screen
 * shows. start builds the launcher activity, follows the activity it started, drains the main
 * looper, then hands the decor view to printTexts and draws it into a PNG. printTexts gathers
 * shown, non-empty TextViews through collect and orders them with location. The StubServer is
 * stopped in finally even when a step throws.
 */
package com.zallador.deckmaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer;

/**
 * README's start command (not a test: its name does not match *Test):
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the server stand-in on 18080, launches the launcher activity as Android would, follows it
 * to the main screen, prints the texts on it and saves target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "ko-w360dp-h760dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // A fixed port keeps the printed address the same on every run; TestSupport.startServer
        // takes a free port instead.
        StubServer server = StubServer.start(18080);
        System.out.println("server stand-in: http://127.0.0.1:" + server.getPort() + "/");
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            System.out.println("launcher: " + launch.getComponent().getClassName());
            Activity launcher = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class), launch).setup().get();
            // If the launcher started nothing during setup, next is null and the following line
            // throws NullPointerException.
            Intent next = shadowOf(launcher).getNextStartedActivity();
            Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().visible().get();
            // Runs work still queued on the main looper so the views reflect it before they are
            // read and drawn.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("screen: " + main.getClass().getName());

            View decor = main.getWindow().getDecorView();
            printTexts(decor);

            // visible() above lets the window lay out; a zero width or height here would make
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/main-screen.png");
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** Collects the visible TextViews, then prints them top to bottom, left to right. */
    private static void printTexts(View root) {
        List<TextView> texts = new ArrayList<>();
        collect(root, texts);
        // Orders by y, then by x, of each view's top-left corner in the window, so a text at (200,
        // 40) prints before one at (10, 90).
        texts.sort(Comparator.comparingInt((TextView v) -> location(v)[1]).thenComparingInt(v -> location(v)[0]));
        for (TextView v : texts) {
            System.out.println("  " + v.getText());
        }
    }

    private static void collect(View view, List<TextView> texts) {
        // isShown is false when this view or any ancestor is not VISIBLE, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static int[] location(View view) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        return xy;
    }
}
