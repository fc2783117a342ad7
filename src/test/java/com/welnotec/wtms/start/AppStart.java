/*
 * main passes its arguments to the single test through system properties, because JUnitCore
 * creates the test class itself and the test reads them back. The test writes the server into the
 * app's settings before the launcher activity is built, waits for start-up answers, then walks the
 * view tree printing texts and draws the root view into the PNG.
 */
package com.welnotec.wtms.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welnotec.wtms.manage.UserManage;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric (its host here) the way a handheld does: the Application class and the
 * launcher activity from the manifest, with the server address given on the command line stored in the app's
 * own setting; then prints the texts its first screen shows and saves a PNG of it.
 * Run: java ... com.welnotec.wtms.start.AppStart HOST:PORT [PNG]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static void main(String[] args) {
        // Defaults apply when arguments are left out.
        System.setProperty("wtms.server", args.length > 0 ? args[0] : "127.0.0.1:8080");
        System.setProperty("wtms.png", args.length > 1 ? args[1] : "target/start.png");
        Result result = new JUnitCore().run(AppStart.class);
        // Failures are printed, and the exit code is 0 only when the test passed.
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The host and port are split at the colon; with no colon the port is stored empty, while
        // the base URL always takes the whole argument.
        String[] server = System.getProperty("wtms.server").split(":");
        Application app = RuntimeEnvironment.getApplication();
        UserManage settings = UserManage.getInstance(app);
        // The settings are written before the launcher activity is built, so it finds them when it
        // starts.
        settings.setServerIp(server[0]);
        settings.setServerPort(server.length > 1 ? server[1] : "");
        settings.setBaseUrl("http://" + System.getProperty("wtms.server"));

        // The launcher comes from the manifest's launch intent and is built with that same intent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Thirty rounds of idling with a 100 ms sleep give about three seconds for answers from
        // other threads to be posted back and run.
        for (int i = 0; i < 30; i++) { // let the start-up requests answer
            shadowOf(getMainLooper()).idle();
            Thread.sleep(100);
        }
        // A last idle runs anything posted during the final sleep.
        shadowOf(getMainLooper()).idle();

        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(root);
        if (ShadowToast.getLatestToast() != null) System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // A dialog is printed only while it is still showing.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView());
        }
        // Width and height are at least 1 because Bitmap.createBitmap rejects a zero size, which a
        // root that never got a size would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("wtms.png"))) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + System.getProperty("wtms.png"));
    }

    private static void print(View view) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().toString();
            // An empty EditText prints its hint in brackets; blank texts are left out and disabled
            // views are marked.
            if (shown.isEmpty() && text instanceof EditText && text.getHint() != null) shown = "[" + text.getHint() + "]";
            if (!shown.trim().isEmpty()) System.out.println("  " + shown + (view.isEnabled() ? "" : " (disabled)"));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
