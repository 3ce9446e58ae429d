package com.app.vui.us;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void splash() throws Exception {
        ActivityController<Activity_Splash> c = Robolectric.buildActivity(Activity_Splash.class).setup();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(c.get()).getNextStartedActivity();
        }
        assertNotNull(next);
        System.out.println("EXTRAS " + next.getExtras());
        ActivityController<Activity_TrangChu> m = Robolectric.buildActivity(Activity_TrangChu.class, next).setup();
        for (int i = 0; i < 100; i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); }
        android.support.v4.view.ViewPager p = (android.support.v4.view.ViewPager) m.get().findViewById(R.id.main_pager);
        System.out.println("PAGES " + p.getAdapter().getCount() + " children " + p.getChildCount());
    }
}
