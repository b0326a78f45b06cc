/*
 * Runs the app end to end under Robolectric with native graphics. The launcher activity is
 * resolved and set up, the looper is advanced, and the activity is rendered and its visible text
 * dumped. A click on the card view then yields a recorded intent, which is built and rendered as a
 * second activity. screenshot draws the decor view into a bitmap of its laid-out size, and
 * printTexts walks the view tree.
 */
package com.example.juny.studytimer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app as its host does, writes target/screens/main.png and calendar.png
 * and prints the main screen's texts. It asserts nothing, so its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The launcher activity is looked up rather than named, so this follows whatever the
        // manifest declares as the entry point.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.example.juny.studytimer");
        // setup() runs create, start, post-create, resume and visible, so the views are laid out
        // and sized before screenshot draws them.
        Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // Advances the main looper's clock by two seconds so that delayed posts and animations run
        // before the capture.
        shadowOf(main.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        screenshot(main, "main.png");
        System.out.println("Main screen shows:");
        printTexts(main.getWindow().getDecorView());

        main.findViewById(R.id.cardview).performClick();
        // Robolectric records the intent instead of launching anything. If the click started
        // nothing, this is null and the next line throws.
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity calendar = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        shadowOf(calendar.getMainLooper()).idle();
        screenshot(calendar, "calendar.png");
        System.out.println("Screenshots written to target/screens/");
    }

    /**
     * Depth-first walk. A hidden TextView is skipped, and since a TextView is not a ViewGroup,
     * only containers are descended into.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void screenshot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size. An unmeasured view would report 0, and createBitmap
        // rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The result is ignored because mkdirs also returns false when the directory exists; a
        // real failure shows up when the stream opens.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
