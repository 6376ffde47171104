/*
 * Drives the app from its splash screen to the home screen and prints each screen on the way.
 * Device.setUp must come first, so that the content server is up and FileProvider holds no roots
 * from an earlier run. Each loop turn waits until either an activity is queued or a dialog is
 * showing. It then follows the activity, or stops at the dialog. Once the home list has rows, the
 * whole window is drawn into a PNG.
 */
package com.dalvidor.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvidor.wallpaper.activity.SplashScreenAcitivity;
import com.dalvidor.wallpaper.activity.StartNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start command (README): launches the app from its launcher activity under Robolectric, which
 * plays the device. It grants the permission prompt, starts each activity the app asks for, prints
 * each screen that comes up and saves the home screen as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceLauncher {

    @Test
    public void launch() throws Exception {
        Device.setUp();
        Activity activity = Robolectric.buildActivity(SplashScreenAcitivity.class).setup().get();
        System.out.println(Device.screen(activity));
        // Grants the prompt if the splash screen asked for permissions. When no prompt is pending,
        // the call returns false and changes nothing.
        Device.answerPermissions(activity, true);
        while (!(activity instanceof StartNewActivity)) {
            Device.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                    || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A showing dialog means the run ends here, after printing the screen with the dialog,
            // so no image is saved.
            if (dialog != null && dialog.isShowing()) {
                System.out.println(Device.screen(activity));
                return;
            }
            activity = Device.follow();
            System.out.println(Device.screen(activity));
        }
        RecyclerView apps = activity.findViewById(R.id.rvMoreapp);
        // Waits for an adapter and at least one laid-out row, then runs the looper two more
        // seconds before the capture.
        Device.waitFor(() -> apps.getAdapter() != null && apps.getChildCount() > 0);
        Device.run(2000);
        System.out.println(Device.screen(activity));
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. FileOutputStream throws if the target
        // directory does not exist.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("home screen saved as target/home.png");
    }
}
