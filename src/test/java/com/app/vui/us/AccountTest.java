/*
 * End-to-end tests of login, voting, upload, the profile screen and logout, built on AppTestCase's
 * helpers. Each test starts Activity_TrangChu and drives its drawer and dialogs as a user would.
 * It waits with waitFor or waitForToast, then checks toasts, dialog messages, the drawer's login
 * item, the saved preference and the server's own lists. offline and refusing wrap the steps that
 * must fail to connect, and they put the normal proxy back afterwards.
 */
package com.app.vui.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.app.vui.us.model.UserDataLoginModel;
import com.app.vui.us.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestCase {

    @Test
    public void loginWithAccount() throws Throwable {
        Activity_TrangChu main = startMain(0, 0);
        // A wrong password: the server answers, so the toast is the app's bad-credentials one and
        // not the connection error.
        submitLogin(main, "hoang", "sai-mat-khau");
        waitForToast("Tài khoản hoặc mật khẩu không chính xác");
        offline(() -> {
            submitLogin(main, "hoang", "hoang123");
            waitForToast("Không thể kết nối đến server");
        });
        // Neither failure logs in, so the login item keeps its default title.
        assertEquals("Đăng nhập", loginItem(main).getTitle());

        // the password goes over https: it logs in with plain http refused
        refusing(80, () -> login(main, "hoang", "hoang123"));
        assertEquals("Đăng nhập thành công", ShadowToast.getTextOfLatestToast());
        assertEquals("Nguyễn Văn Hoàng", loginItem(main).getTitle());
        assertEquals("http://media-app.example/avatar/1.png", loginItem(main).getBmAvartar());
        assertEquals(1, Utils.getSavedPreference(main).getId());
    }

    @Test
    public void loginWithFacebookRegistersTheProfile() throws Exception {
        Activity_TrangChu main = startMain(0, 0);
        // Drawer index 8 is the login item; with no saved login it opens the login dialog.
        clickDrawer(main, 8);
        shadowOf(latestDialog()).getView().findViewById(R.id.login_btnLoginFacebook).performClick();
        waitForToast("Đăng nhập thành công");
        // the name of stubs/facebook-profile.properties, as the server's user_registry stored it
        assertEquals("Trần Thị Mai", loginItem(main).getTitle());
        assertEquals("Trần Thị Mai", Utils.getSavedPreference(main).getUserName());
        assertTrue(Utils.getSavedPreference(main).getId() > 2);
    }

    @Test
    public void votingNeedsLoginThenCountsTheVote() throws Throwable {
        // With no saved login, the vote item asks for a login even though the first load failed.
        offline(() -> { // a first start, with no saved login
            Activity_TrangChu first = start(Activity_TrangChu.class, mainIntent(0, 0));
            waitForToast("Có lỗi khi đang tải ảnh");
            clickDrawer(first, Activity_TrangChu.SM_VOTE);
            assertEquals("Bạn phải đăng nhập để sử dụng tính năng này", message());
        });
        Activity_TrangChu main = startMain(0, 0);
        clickDrawer(main, Activity_TrangChu.SM_VOTE);
        assertEquals("Bạn phải đăng nhập để sử dụng tính năng này", message());

        login(main, "lan", "lan456");
        // Read before voting, so the expected count and first id reflect the server's state at
        // this moment.
        JSONArray waiting = serverList("get_vote");
        clickDrawer(main, Activity_TrangChu.SM_VOTE);
        // The vote list is in once the app holds as many items as the server listed, starting with
        // the same id.
        waitFor(() -> items().size() == waiting.length() && items().get(0).getId() == waiting.optJSONObject(0).optInt("id"));
        View page = page(main, 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.item_vote_layout).getVisibility());
        page.findViewById(R.id.item_btn_vote_hay).performClick();
        // This toast shows at once on click; the server's confirmation toast follows when the
        // request returns.
        assertEquals("Bạn đã bình chọn Hay cho bức ảnh này", ShadowToast.getTextOfLatestToast());
        waitForToast("Lời bình chọn của bạn đã gửi thành công lên máy chủ");
        // The first item's num_like rose by exactly one, for example 5 before and 6 after.
        assertEquals(waiting.getJSONObject(0).getInt("num_like") + 1, serverList("get_vote").getJSONObject(0).getInt("num_like"));

        offline(() -> {
            // Offline, the local toast still shows and only the send fails.
            page.findViewById(R.id.item_btn_vote_chan).performClick();
            assertEquals("Bạn đã bình chọn Không Hay cho bức ảnh này", ShadowToast.getTextOfLatestToast());
            waitForToast("Có lỗi khi đang gửi bình chọn của bạn lên máy chủ");
        });
    }

    @Test
    public void aTokenTheServerDoesNotKnowIsRefused() throws Exception {
        // A saved login with a token the server does not know. The app treats the preference as
        // logged in and shows the vote list, but the server refuses both the vote and the upload.
        UserDataLoginModel user = new UserDataLoginModel();
        user.setId(1);
        user.setTokenID("het-han");
        user.setUserName("Nguyễn Văn Hoàng");
        user.setUserAvatar("http://media-app.example/avatar/1.png");
        Utils.saveToSavePreference(user, RuntimeEnvironment.getApplication());
        Activity_TrangChu main = startMain(0, 0);
        clickDrawer(main, Activity_TrangChu.SM_VOTE);
        // Vote-list ids are above 8, the top id of the new list.
        waitFor(() -> !items().isEmpty() && items().get(0).getId() > 8);
        page(main, 0).findViewById(R.id.item_btn_vote_hay).performClick();
        waitForToast("Có lỗi khi đang gửi bình chọn của bạn lên máy chủ");
        upload(main, "Ảnh " + System.nanoTime(), galleryPicture(400, 300, true));
        assertEquals("Có lỗi khi đăng ảnh. Bạn vui lòng thử lại", message());
    }

    @Test
    public void uploadAPictureFromTheGallery() throws Throwable {
        Activity_TrangChu main = startMain(0, 0);
        String title = "Ảnh thử " + System.nanoTime();
        upload(main, title, galleryPicture(400, 300, true));
        assertEquals("Có lỗi khi đăng ảnh. Bạn vui lòng thử lại", message()); // not logged in

        login(main, "lan", "lan456");
        // a cloud gallery's picture, with no file path; the token goes over https only
        Uri cloudPicture = galleryPicture(400, 300, false);
        refusing(80, () -> upload(main, title, cloudPicture));
        assertEquals("Đăng ảnh thành công, ảnh của bạn sẽ được BQT xem xét và đăng tải lên mạng", message());
        // Index 0 is the newest waiting item, this upload.
        JSONObject waiting = serverList("get_vote").getJSONObject(0);
        assertEquals(title, waiting.getString("title"));
        // the app sends the picture 1024 px wide
        assertEquals(1024, waiting.getInt("image_width"));
        // 400 x 300 scaled to 1024 wide keeps 4:3, so the height is 300 x 1024 / 400 = 768.
        assertEquals(768, waiting.getInt("image_height"));
    }

    /** Picks a picture for the drawer's upload item and sends it, first without a title. */
    static void upload(Activity_TrangChu main, String title, Uri picture) throws Exception {
        // Index 5 is the upload item; it starts a chooser for result whose EXTRA_INTENT is the
        // gallery pick.
        clickDrawer(main, 5);
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        Intent gallery = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
        // Returns the picked URI as the chooser's result, which opens the upload form with a
        // preview.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        AlertDialog dialog = latestDialog();
        View form = shadowOf(dialog).getView();
        assertEquals(View.VISIBLE, form.findViewById(R.id.upload_layoutimage).getVisibility());
        assertNotNull(((ImageView) form.findViewById(R.id.upload_ImageView)).getDrawable());
        form.findViewById(R.id.upload_btnUpload).performClick();
        // An empty title is refused locally with a toast, and the form stays open.
        assertEquals("Bạn phải nhập tiêu đề", ShadowToast.getTextOfLatestToast());
        type(form, R.id.upload_EditTextTitle, title);
        form.findViewById(R.id.upload_btnUpload).performClick();
        // Done once a newer dialog replaces the form; that dialog holds the upload's outcome,
        // which callers read with message().
        waitFor(() -> latestDialog() != dialog);
    }

    @Test
    public void profileShowsTheStatisticsTheServerComputes() throws Exception {
        // Logs in on the server directly and saves the answer, so the app starts already logged
        // in.
        UserDataLoginModel user = savedUser("user_login", "user_account=hoang&user_password=hoang123");
        Activity_TrangChu main = startMain(0, 0);
        Activity_UserProfile profile = openProfile(main);
        waitFor(() -> text(profile.getWindow().getDecorView(), R.id.userprofile_txt_rank).startsWith("Hạng: "));
        // Asks the server for the same figures with the saved token, to compare them with the
        // screen.
        JSONObject info = post("https://memes.example/api/user_info", "user_id=1&token=" + user.getTokenID());
        View screen = profile.getWindow().getDecorView();
        assertEquals("Hạng: " + info.getInt("user_rank"), text(screen, R.id.userprofile_txt_rank));
        assertEquals("Nguyễn Văn Hoàng", text(screen, R.id.userprofile_txt_name));
        ListView statistics = (ListView) profile.findViewById(R.id.userprofile_listview);
        String[] keys = {"user_num_media", "user_num_like", "user_num_comment", "user_num_view", "user_point", "user_time_join"};
        // One row per key, in this order; each row's count text is the server's value as a string.
        assertEquals(keys.length, statistics.getAdapter().getCount());
        for (int i = 0; i < keys.length; i++)
            assertEquals(info.getString(keys[i]), text(statistics.getAdapter().getView(i, null, statistics), R.id.userinformation_count));
        ImageView avatar = (ImageView) profile.findViewById(R.id.userprofile_avatar);
        waitFor(() -> avatar.getDrawable() != null);

        profile.findViewById(R.id.userprofile_change).performClick();
        // userprofile_change finishes with RESULT_CANCELED, unlike logout's RESULT_OK.
        assertTrue(profile.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(profile).getResultCode());
    }

    static Activity_UserProfile openProfile(Activity_TrangChu main) {
        clickDrawer(main, 8);
        // With a saved login, index 8 opens the profile for result instead of the login dialog.
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Activity_UserProfile.class.getName(), started.intent.getComponent().getClassName());
        return start(Activity_UserProfile.class, started.intent);
    }

    @Test
    public void logoutReturnsToTheNewFeedAsAGuest() throws Exception {
        savedUser("user_login", "user_account=lan&user_password=lan456");
        Activity_TrangChu main = startMain(0, 0);
        clickDrawer(main, Activity_TrangChu.SM_HOT);
        // The hot list starts at id 7, so after logout the return to the new list, which starts at
        // 8, is visible.
        waitFor(() -> !items().isEmpty() && items().get(0).getId() == 7);
        Activity_UserProfile profile = openProfile(main);
        profile.findViewById(R.id.userprofile_logout).performClick();
        assertTrue(profile.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());

        // Passes the profile's result to the main screen, which then logs out and reloads the new
        // list.
        shadowOf(main).receiveResult(profile.getIntent(), Activity.RESULT_OK, null);
        assertEquals("Đăng xuất thành công", ShadowToast.getTextOfLatestToast());
        assertEquals("Đăng nhập", loginItem(main).getTitle());
        waitFor(() -> !items().isEmpty() && items().get(0).getId() == 8);
        // Id 0 in the saved preference means no login remains.
        assertEquals(0, Utils.getSavedPreference(main).getId());
    }
}
