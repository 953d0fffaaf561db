/*
 * Walks the app's launch chain under Robolectric: each activity the current one starts is built
 * from its intent. When LoginActivity starts nothing and an account is given, the form is filled
 * and submitted once. Once no next activity is started, the last one's window is drawn to a bitmap
 * and written as a PNG.
 */
package com.zalvono.dsmail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.zalvono.dsmail.activities.EmptyGuardActivity;
import com.zalvono.dsmail.activities.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start (README): starts the stand-in mail server, launches EmptyGuardActivity
 * under Robolectric and follows the screens it opens; with -Daccount and -Dpassword it signs in
 * on the sign-in screen. Saves a PNG of what shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Rule
    public final StandIn mStandIn = new StandIn();

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(EmptyGuardActivity.class).setup().get();
        String account = System.getProperty("account");
        while (true) {
            // Each getNextStartedActivity call consumes one started intent from the current
            // activity's shadow.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null && activity instanceof LoginActivity && account != null) {
                next = signIn(activity, account, System.getProperty("password", ""));
                // Cleared so the sign-in is tried at most once, even if LoginActivity shows again.
                account = null;
            }
            if (next == null) {
                break;
            }
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // visible() attaches the activity's window, which the screenshot below draws.
            activity = Robolectric.buildActivity(cls, next).setup().visible().get();
            // The condition already holds, so this only runs what the new activity has queued on
            // the main looper.
            StandIn.waitUntil(() -> true);
        }
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path comes from -Dscreenshot, else target/screenshot.png under the working
        // directory.
        File png = new File(System.getProperty("screenshot", "target/screenshot.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Quality 100; PNG is lossless and ignores it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of " + activity.getClass().getSimpleName() + ": " + png);
    }

    private Intent signIn(Activity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.LoginPage_Edit_Address)).setText(mStandIn.address());
        ((EditText) activity.findViewById(R.id.LoginPage_Edit_Account)).setText(account);
        ((EditText) activity.findViewById(R.id.LoginPage_Edit_Password)).setText(password);
        View login = activity.findViewById(R.id.btn_login);
        login.performClick();
        // Waits until the login button is enabled again or the activity is finishing, then takes
        // whatever activity it started; null ends the loop.
        StandIn.waitUntil(() -> login.isEnabled() || activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }
}
