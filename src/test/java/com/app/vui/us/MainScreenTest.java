/*
 * Tests of the splash and Activity_TrangChu: the version check and update offer, the feed and its
 * drawer modes, paging, refresh, the drawer toggle and exit prompt, and each page's comment,
 * share, download, video and tall-picture paths. Each test builds screens through AppTestCase and
 * waits on background loads with waitFor. It then compares views, toasts, dialogs and started
 * intents with the server's lists or with fixed item ids.
 */
package com.app.vui.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.keyes.youtube.OpenYouTubePlayerActivity;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestCase {

    @Test
    public void splashChecksVersionThenOpensMainScreenAfterOneAndAHalfSeconds() throws Exception {
        Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        // the version check has answered when the splash's 1.5 s wait is scheduled
        waitFor(() -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 1000);
        // 1400 ms in, nothing has started; the next 100 ms reach 1500, and the main screen starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Activity_TrangChu.class.getName(), next.getComponent().getClassName());
        // 1.1 is the server's version, handed on as a double.
        assertEquals(1.1, next.getDoubleExtra("VERSION", 0), 0);
        assertTrue(next.getStringExtra("MSG").startsWith("Đã có phiên bản mới 1.1"));
        assertTrue(next.hasExtra("MAXTEXTURE"));
        assertTrue(splash.isFinishing());

        // the server's version is above versionName 1.0, so the main screen offers the update
        start(Activity_TrangChu.class, next);
        AlertDialog offer = latestDialog();
        assertEquals(next.getStringExtra("MSG"), message());
        assertEquals("Cập nhật", offer.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
        assertEquals("Bỏ qua", offer.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
    }

    @Test
    public void noUpdateOfferForAnEqualOrLowerVersion() throws Exception {
        // 1.0 equals the versionName and 0.9 is lower, so neither may show a dialog.
        for (double version : new double[]{1.0, 0.9}) {
            ActivityController<Activity_TrangChu> main = Robolectric.buildActivity(Activity_TrangChu.class,
                    mainIntent(version, 0)).setup();
            assertNull(latestDialog());
            waitFor(() -> pager(main.get()).getAdapter().getCount() > 0);
            // Each pass destroys its screen before the next pass builds another.
            main.pause().stop().destroy();
        }
    }

    @Test
    public void feedShowsTheServersNewItems() throws Exception {
        Activity_TrangChu main = startMain(0, 0);
        JSONArray expected = serverList("get_new");
        // One page per item the server listed for a guest.
        assertEquals(expected.length(), pager(main).getAdapter().getCount());
        // Only pages 0 and 1 are checked, since ViewPager keeps just one page on each side of the
        // current one by default.
        for (int i = 0; i < 2; i++) {
            View page = page(main, i);
            assertEquals(expected.getJSONObject(i).getString("title"), text(page, R.id.item_text_description));
            assertEquals(expected.getJSONObject(i).getString("num_comment"), text(page, R.id.item_home_cmt_number));
            assertEquals(expected.getJSONObject(i).getString("num_like"), text(page, R.id.item_home_like_number));
            ImageView picture = (ImageView) page.findViewById(R.id.item_imagescale);
            waitFor(() -> picture.getDrawable() != null);
            // Pictures are scaled to the screen's full width in pixels.
            assertEquals(main.getResources().getDisplayMetrics().widthPixels,
                    ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        }
        // check_token gave this guest a token, which the app keeps
        assertFalse(main.getSharedPreferences("MYDATA", 0).getString("TOKEN", "").isEmpty());
    }

    @Test
    public void drawerModesLoadTheirOwnLists() throws Exception {
        // A new account, so the only items it has been sent are those of startMain's first page.
        freshUser();
        Activity_TrangChu main = startMain(0, 0);
        String[] titles = main.getResources().getStringArray(R.array.nav_drawer_items);
        // menu id, then the first item and the length of that mode's list
        int[][] modes = {{Activity_TrangChu.SM_UNREAD, 3, 3}, {Activity_TrangChu.SM_HOT, 7, 5},
                {Activity_TrangChu.SM_OLD, 1, 5}, {Activity_TrangChu.SM_VIDEO, 8, 2}, {Activity_TrangChu.SM_NEW, 8, 5}};
        for (int[] mode : modes) {
            clickDrawer(main, mode[0]);
            // unread: the first page (8 to 4) has been sent to this user already
            waitFor(() -> items().size() == mode[2] && items().get(0).getId() == mode[1]);
            // The toast names the mode by its row title in nav_drawer_items.
            assertEquals("Bạn đang chọn chế độ xem: " + titles[mode[0]], ShadowToast.getTextOfLatestToast());
            // The action bar title is not compared for new.
            if (mode[0] != Activity_TrangChu.SM_NEW)
                assertEquals(titles[mode[0]], text(main.getWindow().getDecorView(), R.id.actionbar_title));
            ListView drawer = (ListView) main.findViewById(R.id.slidermenu_list);
            for (int row = 0; row < titles.length; row++) {
                // getView builds each row afresh, so its marker reflects the adapter's current
                // choice: visible on the selected row only.
                int marker = drawer.getAdapter().getView(row, null, drawer).findViewById(R.id.slidingmenu_marker).getVisibility();
                assertEquals(row == mode[0] ? View.VISIBLE : View.GONE, marker);
            }
        }
    }

    @Test
    public void lastPageLoadsTheNextPageOfTheSameMode() throws Exception {
        Activity_TrangChu main = startMain(0, 0);
        clickDrawer(main, Activity_TrangChu.SM_OLD);
        waitFor(() -> !items().isEmpty() && items().get(0).getId() == 1);
        // Page 4 is the last of the 5 old items, and reaching it loads the next page.
        pager(main).setCurrentItem(4, false);
        waitFor(() -> pager(main).getAdapter().getCount() > 5);
        // Old runs upward from id 1, so the next page starts at 6 and ends at 8, the highest id.
        assertEquals(6, items().get(5).getId());
        assertEquals(8, items().get(items().size() - 1).getId());
    }

    @Test
    public void refreshReloadsAndMenuTogglesTheDrawer() throws Exception {
        Activity_TrangChu main = startMain(0, 0);
        pager(main).setCurrentItem(2, false);
        main.findViewById(R.id.btn_home_refresh).performClick();
        assertEquals("Đang làm mới", ShadowToast.getTextOfLatestToast());
        // Refresh reloads and puts the pager back on page 0.
        waitFor(() -> pager(main).getCurrentItem() == 0);

        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.slidingmenu_drawerlayout);
        View list = main.findViewById(R.id.slidermenu_list);
        main.findViewById(R.id.btn_home_menu).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(list));
        main.findViewById(R.id.btn_home_menu).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(list));
    }

    /** DrawerLayout moves only in computeScroll, which nothing draws here. */
    static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Each call moves the drawer one step of its settling, after the clock has advanced.
            drawer.computeScroll();
        }
        // Runs what the finished animation posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void exitAsksFirst() throws Exception {
        Activity_TrangChu main = startMain(0, 0);
        // Index 9 is the exit item.
        clickDrawer(main, 9);
        assertEquals("Bạn có muốn thoát không ?", message());
        // Neutral dismisses the prompt without finishing.
        click(latestDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertFalse(main.isFinishing());

        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.slidingmenu_drawerlayout);
        main.findViewById(R.id.btn_home_menu).performClick();
        settle(drawer);
        AlertDialog before = latestDialog();
        // With the drawer open, back closes it and shows no dialog, so the same dialog object
        // stays the latest.
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(main.findViewById(R.id.slidermenu_list)));
        assertTrue(before == latestDialog());

        // With the drawer shut, back asks to exit again.
        main.onBackPressed();
        assertTrue(before != latestDialog());
        assertEquals("Bạn có muốn thoát không ?", message());
        // Negative is the button that finishes the screen.
        click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void commentAreaOpensTheItemsPage() throws Exception {
        Activity_TrangChu main = startMain(0, 0);
        page(main, 0).findViewById(R.id.item_layout_comment).performClick();
        Intent comments = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_BinhLuan.class.getName(), comments.getComponent().getClassName());
        Activity_BinhLuan screen = start(Activity_BinhLuan.class, comments);
        WebView web = (WebView) screen.findViewById(R.id.binhluan_webview);
        assertEquals(items().get(0).getLinkOfContent(), shadowOf(web).getLastLoadedUrl());
        // The comment page's address is built from the item's id.
        assertEquals("http://media-app.example/media/" + items().get(0).getId(), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void shareAreaOffersTheItemsLink() throws Exception {
        Activity_TrangChu main = startMain(0, 0);
        page(main, 0).findViewById(R.id.item_layout_sharing).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND whose text is the item's link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(items().get(0).getLinkOfContent(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void downloadSavesPicturesAndRefusesVideos() throws Exception {
        Activity_TrangChu main = startMain(0, 0);
        // Item 0 is a video, so download is refused with a dialog.
        assertFalse(items().get(0).isImage());
        page(main, 0).findViewById(R.id.item_layout_download).performClick();
        assertTrue(message().startsWith("Bạn chỉ có thể tải được hình ảnh"));

        // Page 2 is a picture; setCurrentItem brings it among the built pages.
        pager(main).setCurrentItem(2, false);
        page(main, 2).findViewById(R.id.item_layout_download).performClick();
        assertEquals("Bắt đầu tải ảnh", ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        waitFor(() -> shadowOf(downloads).getRequestCount() == 1);
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals(Uri.parse(items().get(2).getLinkOfImage()), shadowOf(request).getUri());
        // The file is named after the item's title plus .jpg, in a vui_us folder.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("vui_us/" + items().get(2).getTitle() + ".jpg"));
        // The completion broadcast is sent by hand and the looper idled, so the app's receiver
        // shows its toast.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Đã tải thành công ảnh về máy", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoShowsThumbnailAndPlayOpensThePlayer() throws Exception {
        Activity_TrangChu main = startMain(0, 0);
        View page = page(main, 0);
        View play = page.findViewById(R.id.item_imagesbuttonplay);
        // Waits for the play button, then expects the thumbnail in place.
        waitFor(() -> play.getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) page.findViewById(R.id.item_imagescale)).getDrawable());
        play.performClick();
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(OpenYouTubePlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player gets a ytv URI built from the item's clip id.
        assertEquals(Uri.parse("ytv://" + items().get(0).getIdYoutubeClip()), player.getData());
        assertEquals("vuiVideo02", items().get(0).getIdYoutubeClip());
    }

    @Test
    public void pictureTallerThanMaxTextureShowsInTheWebView() throws Exception {
        // MAXTEXTURE 2048 is the greatest scaled height shown as a bitmap; taller pictures go to
        // the WebView.
        Activity_TrangChu main = startMain(0, 2048);
        // With page 2 current, pages 2 and 3 are both built.
        pager(main).setCurrentItem(2, false);
        // item 6 is 400 x 4000: 3200 px high at the screen's 320 px width; item 5 is 640 x 360
        View tall = page(main, 2), wide = page(main, 3);
        WebView web = (WebView) tall.findViewById(R.id.item_webView);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, tall.findViewById(R.id.item_scrollviewImage).getVisibility());
        assertEquals(items().get(2).getLinkOfImage(), shadowOf(web).getLastLoadedUrl());
        // 640 x 360 at 320 px wide is 180 px high, far under 2048, so item 5 stays a bitmap.
        assertEquals(View.GONE, wide.findViewById(R.id.item_webView).getVisibility());
        assertEquals(View.VISIBLE, wide.findViewById(R.id.item_scrollviewImage).getVisibility());
    }
}
