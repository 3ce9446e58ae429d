/*
 * Base for the app's Robolectric tests. resetAppStatics clears the app's static state before each
 * test; start and startMain build screens; the other helpers find views, feed the gallery through
 * the content resolver, log in through the UI or straight against the server, and block traffic
 * through the default ProxySelector. waitFor polls a condition while advancing the main looper and
 * the real clock in 20 ms steps, so AsyncTasks on real threads and looper messages both progress.
 * items() exposes the app's shared static list.
 */
package com.app.vui.us;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.vui.us.model.ImageDataModel;
import com.app.vui.us.model.UserDataLoginModel;
import com.app.vui.us.slidingmenu.SlidingMenu_Item;
import com.app.vui.us.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the app's screens against the stub server (stubs/with-server.sh) and waits for their background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void resetAppStatics() throws Exception {
        // Background tasks of earlier tests end, and land, before this one starts.
        CountDownLatch drained = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this marker runs only after every
        // task already queued; the wait gives up after 20 s.
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        drained.await(20, TimeUnit.SECONDS);
        // Runs the results those tasks posted back to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The app keeps these in statics, which outlive one test's application.
        if (ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().destroy();
        // A private static field, so it is reached by reflection and set with a null target.
        field(Utils.class, "preferences").set(null, null);
        // Cleared in place, so the app keeps the same list object.
        items().clear();
        // Every test starts in new mode, whatever mode an earlier test left.
        Activity_TrangChu.SM_CURRENT_MODE = Activity_TrangChu.SM_NEW;
    }

    static Field field(Class<?> type, String name) throws ReflectiveOperationException {
        // getDeclaredField sees this class's own fields only, private ones included; a wrong name
        // throws NoSuchFieldException.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @SuppressWarnings("unchecked")
    static List<ImageDataModel> items() {
        try {
            // The app's live list, so changes made here are seen by the app.
            return (List<ImageDataModel>) field(Activity_TrangChu.class, "arrayDataImageModel").get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, and its clock with the real one, until done holds, while background tasks and the server work. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round idles the looper, then checks the condition, then the deadline; it sleeps 20
        // ms between rounds and fails after 20 s.
        for (long end = System.currentTimeMillis() + 20000; ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out");
        }
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the returned screen is
        // showing.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The main screen with the extras that Activity_Splash hands on, once its first page is in. */
    static Intent mainIntent(double version, int maxTexture) {
        return new Intent(RuntimeEnvironment.getApplication(), Activity_TrangChu.class)
                .putExtra("VERSION", version).putExtra("MSG", "").putExtra("MAXTEXTURE", maxTexture);
    }

    static Activity_TrangChu startMain(double version, int maxTexture) throws Exception {
        Activity_TrangChu main = start(Activity_TrangChu.class, mainIntent(version, maxTexture));
        // Ready once the adapter holds at least one page from the first load.
        waitFor(() -> pager(main).getAdapter().getCount() > 0);
        return main;
    }

    static ViewPager pager(Activity main) {
        return (ViewPager) main.findViewById(R.id.main_pager);
    }

    static void clickDrawer(Activity main, int menuId) {
        ListView list = (ListView) main.findViewById(R.id.slidermenu_list);
        // Calls the list's item listener with both position and id set to menuId and no view, as a
        // tap on that row would.
        list.performItemClick(null, menuId, menuId);
    }

    /** The pager's page that shows the item at position. */
    static View page(Activity main, int position) throws Exception {
        // Matches by title text among the pager's children, and ViewPager builds only pages near
        // the current one, so the item's page must be nearby. With two equal titles, the first
        // child found wins.
        String title = items().get(position).getTitle();
        ViewGroup pager = pager(main);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (title.equals(text(page, R.id.item_text_description)))
                return page;
        }
        throw new AssertionError("no page for " + title);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    static String message() {
        // valueOf turns a null message into the text "null" instead of throwing.
        return String.valueOf(shadowOf(latestDialog()).getMessage());
    }

    /** A picture in the device's gallery, as the picker hands it back: a content URI with its file's path, or none (a cloud gallery's). */
    static Uri galleryPicture(int width, int height, boolean withPath) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The width in the URI keeps pictures of different widths apart.
        Uri uri = Uri.parse("content://gallery/pictures/" + width);
        ShadowContentResolver gallery = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // Every column lookup gets index 0 and the file path, or null, so a path query by the app
        // sees one row with that answer.
        gallery.setCursor(uri, new BaseCursor() {
            public boolean moveToFirst() {
                return true;
            }

            public int getColumnIndex(String column) {
                return 0;
            }

            public String getString(int column) {
                return withPath ? file.getPath() : null;
            }

            public void close() {
            }
        });
        // Opening the URI always reads the PNG file, with or without a path, so the picture can be
        // decoded either way.
        gallery.registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        return uri;
    }

    /** Sends the drawer's login dialog, as a user does. */
    static void submitLogin(Activity_TrangChu main, String account, String password) {
        clickDrawer(main, 8);
        View dialog = shadowOf(latestDialog()).getView();
        type(dialog, R.id.login_username, account);
        type(dialog, R.id.login_password, password);
        dialog.findViewById(R.id.login_btnLoginAccount).performClick();
    }

    static void login(Activity_TrangChu main, String account, String password) throws Exception {
        submitLogin(main, account, password);
        // Done once the login item holds a token; a login that fails only ends by timing out.
        waitFor(() -> loginItem(main).getToken() != null);
    }

    /** The drawer's login item, which shows the logged-in user. */
    static SlidingMenu_Item loginItem(Activity main) {
        ListView drawer = (ListView) main.findViewById(R.id.slidermenu_list);
        // Position 8, the same index that clickDrawer uses to open the login.
        return (SlidingMenu_Item) drawer.getAdapter().getItem(8);
    }

    /** Runs with every connection refused, as when the server cannot be reached. */
    static void offline(ThrowingRunnable run) throws Throwable {
        refusing(0, run);
    }

    /** Runs with the connections to a port refused (80: plain http), or with all of them for port 0. */
    static void refusing(int port, ThrowingRunnable run) throws Throwable {
        // Kept so the finally block restores it even when run throws.
        ProxySelector direct = ProxySelector.getDefault();
        // those sockets go through a proxy that is not there
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                // Only URIs on that port go through the proxy; port 0 sends every URI there.
                if (port != 0 && uri.getPort() != port)
                    return List.of(Proxy.NO_PROXY);
                return List.of(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 9)));
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            run.run();
        } finally {
            ProxySelector.setDefault(direct);
        }
    }

    static void waitForToast(String text) throws InterruptedException {
        // Only the latest toast counts; a matching toast that a later one replaced is missed.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A new user of the server (a Facebook sign-up), saved as the app's login. */
    static UserDataLoginModel freshUser() throws Exception {
        // nanoTime makes each id new to the server.
        return savedUser("user_registry", "id=" + System.nanoTime() + "&name=Khách");
    }

    /** The user that the server's login or sign-up answers, saved as the app's login. */
    static UserDataLoginModel savedUser(String endpoint, String form) throws Exception {
        // Reads the four fields that the login and sign-up answers share; a missing key throws
        // JSONException.
        JSONObject answer = post(Activity_TrangChu.URL_DATA + endpoint, form);
        UserDataLoginModel user = new UserDataLoginModel();
        user.setId(answer.getInt("user_id"));
        user.setTokenID(answer.getString("user_token"));
        user.setUserName(answer.getString("user_name"));
        user.setUserAvatar(answer.getString("user_avatar"));
        // Saved before any screen starts, so the app starts logged in.
        Utils.saveToSavePreference(user, RuntimeEnvironment.getApplication());
        return user;
    }

    /** The server's current list for a mode, as a guest sees it. */
    static JSONArray serverList(String mode) {
        // Fetched with Utils's own reader, so the JSON is parsed the way the app parses it.
        return Utils.getJSONFromUrl(Activity_TrangChu.URL_DATA + mode + "?media_id=0");
    }

    /** Posts a form straight to the stub server, as the app's requests do. */
    static JSONObject post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Asking for output turns the request into a POST with the form as its body.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the input sends the request; an error status makes getInputStream throw
        // IOException.
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Clicks a dialog's button; its listener runs through the main looper. */
    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // idle runs what the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
