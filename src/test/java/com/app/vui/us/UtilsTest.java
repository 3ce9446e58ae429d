/*
 * Tests the Utils helpers against the test server and test assets: JSON fetching, error-log
 * upload, asset text and sampled bitmaps, bitmap recompression, item parsing and the saved-login
 * preference. Each test stands alone and uses the Robolectric application as its context.
 */
package com.app.vui.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.app.vui.us.model.ImageDataModel;
import com.app.vui.us.model.UserDataLoginModel;
import com.app.vui.us.utils.Utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UtilsTest extends AppTestCase {
    /**
     * Application context used for assets and shared preferences.
     */
    final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void getJSONFromUrlGivesThePreviousArrayOrNull() throws Throwable {
        // In both cases the first id returned is the given media_id plus one.
        assertEquals(1, Utils.getJSONFromUrl(Activity_TrangChu.URL_DATA + "get_old?media_id=0").getJSONObject(0).getInt("id"));
        assertEquals(6, Utils.getJSONFromUrl(Activity_TrangChu.URL_DATA + "get_old?media_id=5").getJSONObject(0).getInt("id"));
        assertNull(Utils.getJSONFromUrl("http://memes.example/api/get_meme?m=0")); // a bare array
        assertNull(Utils.getJSONFromUrl(Activity_TrangChu.URL_DATA + "no_such_list")); // 404
        // With the network cut, the call returns null instead of throwing.
        offline(() -> assertNull(Utils.getJSONFromUrl(Activity_TrangChu.URL_DATA + "get_old?media_id=0")));
    }

    @Test
    public void uploadLogErrorIsRecordedByTheServer() throws Exception {
        // nanoTime makes the message unique, so a line left by an earlier run cannot satisfy the
        // wait.
        String error = "NullPointerException " + System.nanoTime();
        Utils.uploadLogError("UtilsTest.upload", error);
        Path log = Paths.get("target/stub/errors.log");
        waitFor(() -> {
            try {
                // The server writes tab-separated lines of tag and message, each ending in a
                // newline; an IOException while the file is being written counts as not yet
                // logged.
                return Files.exists(log) && Files.readString(log).contains("\tUtilsTest.upload\t" + error + "\n");
            } catch (IOException e) {
                return false;
            }
        });
    }

    @Test
    public void assetsAreReadAsJoinedLinesAndSampledBitmaps() {
        // The file's two lines come back joined with no separator.
        assertEquals("dòng mộtdòng hai", Utils.getStringFromFileAsset(app, "sample.txt"));
        assertNull(Utils.getStringFromFileAsset(app, "missing.txt"));
        // A sample size of 4 gives a quarter on each side: 100 px wide becomes 25.
        Bitmap quarter = Utils.getBitmapFromAssets(app, "sample.png", 4);
        assertEquals(25, quarter.getWidth());
        assertEquals(15, quarter.getHeight());
        // A sample size of 0 still returns the full 100 px width.
        assertEquals(100, Utils.getBitmapFromAssets(app, "sample.png", 0).getWidth());
        assertNull(Utils.getBitmapFromAssets(app, "missing.png", 1));
    }

    @Test
    public void imageCompressGivesARecompressedCopy() {
        Bitmap original = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        original.eraseColor(Color.RED);
        // JPEG at quality 50 is lossy, so the pixel is checked against near-red thresholds rather
        // than exact equality.
        Bitmap copy = Utils.imageCompress(original, Bitmap.CompressFormat.JPEG, 50);
        assertNotSame(original, copy);
        assertEquals(64, copy.getWidth());
        assertEquals(48, copy.getHeight());
        assertTrue(Color.red(copy.getPixel(32, 24)) > 240 && Color.green(copy.getPixel(32, 24)) < 16);
    }

    @Test
    public void parsingDataFromJSONReadsPicturesAndVideos() throws Exception {
        // Lenient JSON with single quotes and unquoted keys; the first %s fills type and the
        // second adds extra fields.
        String item = "{id:3,url:'http://media-app.example/media/3',pic_url:'http://media-app.example/img/3',"
                + "num_comment:2,num_like:5,title:'Mèo',image_width:400,image_height:300,type:'%s'%s}";
        ImageDataModel picture = Utils.parsingDataFromJSON(new JSONObject(String.format(item, "pic", "")));
        assertTrue(picture.isImage());
        assertEquals(3, picture.getId());
        assertEquals("http://media-app.example/media/3", picture.getLinkOfContent());
        assertEquals("http://media-app.example/img/3", picture.getLinkOfImage());
        // The comment and like counts come back as strings.
        assertEquals("2", picture.getNumberOfComment());
        assertEquals("5", picture.getNumberOfLike());
        assertEquals(400, picture.getWidth());
        assertEquals(300, picture.getHeight());
        // A picture has no YouTube id.
        assertNull(picture.getIdYoutubeClip());

        // Type vid with a vid_url gives a video whose clip id is that value.
        ImageDataModel video = Utils.parsingDataFromJSON(new JSONObject(String.format(item, "vid", ",vid_url:'abc'")));
        assertFalse(video.isImage());
        assertEquals("abc", video.getIdYoutubeClip());
        // Any type other than pic or vid, here gif, makes parsing throw a JSONException.
        assertThrows(JSONException.class, () -> Utils.parsingDataFromJSON(new JSONObject(String.format(item, "gif", ""))));
    }

    @Test
    public void savedLoginNeedsAllFourKeys() {
        // Nothing has been saved yet.
        assertNull(Utils.getSavedPreference(app));
        UserDataLoginModel user = new UserDataLoginModel();
        user.setId(7);
        user.setTokenID("t");
        user.setUserName("Hoa");
        user.setUserAvatar("http://media-app.example/avatar/7.png");
        Utils.saveToSavePreference(user, app);
        UserDataLoginModel saved = Utils.getSavedPreference(app);
        assertEquals(7, saved.getId());
        assertEquals("t", saved.getTokenID());
        assertEquals("Hoa", saved.getUserName());
        assertEquals("http://media-app.example/avatar/7.png", saved.getUserAvatar());
        // a guest has no name or avatar, so nothing counts as saved
        user.setUserName(null);
        // Saving a user without a name overwrites the earlier login.
        Utils.saveToSavePreference(user, app);
        assertNull(Utils.getSavedPreference(app));
    }
}
