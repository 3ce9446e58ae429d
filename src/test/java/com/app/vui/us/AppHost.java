/*
 * launch builds whichever activity an intent names and takes it through setup. step sleeps and
 * then advances the main looper by the same 20 ms, so background threads and the looper clock move
 * together. start polls the launcher for the next activity it starts, launches that activity, then
 * polls until the pager child in view has a drawable in item_imagescale.
 */
package com.app.vui.us;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start in its host, Robolectric (the README's start command; not one of the tests): launches the
 * manifest's launcher activity, runs the main looper in step with the clock until the screen it hands on to
 * shows its first page, then saves that screen to target/app-start.png and prints where it got.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = launch(launch);
        Intent next = null;
        // Capped at 500 steps, roughly ten seconds.
        for (int i = 0; i < 500 && next == null; i++)
            next = shadowOf(step(launcher)).getNextStartedActivity();
        Activity screen = launch(next);
        ViewGroup pager = (ViewGroup) screen.findViewById(R.id.main_pager);
        View first = null;
        for (int i = 0; i < 500 && (first == null || ((ImageView) first.findViewById(R.id.item_imagescale)).getDrawable() == null); i++) {
            step(screen);
            for (int child = 0; child < pager.getChildCount(); child++)
                if (pager.getChildAt(child).getLeft() == pager.getScrollX())
                    first = pager.getChildAt(child);
        }
        View decor = screen.getWindow().getDecorView();
        // Sized from the decor view's laid-out size; ARGB_8888 keeps full colour and alpha.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            // PNG is lossless, so the quality 100 does not change the output.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Activity reached: " + screen.getClass().getName());
        System.out.println("First item: " + ((TextView) first.findViewById(R.id.item_text_description)).getText());
        System.out.println("Screen saved: target/app-start.png");
    }

    @SuppressWarnings("unchecked")
    static Activity launch(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component, so any activity that an intent names can be
        // launched this way.
        Class<? extends Activity> activity = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    static Activity step(Activity activity) throws InterruptedException {
        // The real sleep lets background threads progress; idleFor then runs the looper tasks due
        // within the same 20 ms.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return activity;
    }
}
