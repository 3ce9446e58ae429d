/*
 * Helper routines for an Android app: re-encoding and capturing bitmaps, reading text and images
 * from assets, fetching a JSON array over HTTP GET, mapping JSON objects to ImageDataModel,
 * reporting errors to a server and keeping login data in SharedPreferences. Error reporting passes
 * the arguments through uploadLogError, which wraps them in an ErrorItem and hands it to the
 * PostError background task, which posts them as form fields. The login save and restore methods
 * share one statically cached preferences object, opened by whichever of them runs first.
 */
package com.app.vui.us.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.app.vui.us.model.ImageDataModel;
import com.app.vui.us.model.UserDataLoginModel;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contain shared functions
 */
public class Utils {
    /**
     * Keys under which saveToSavePreference writes and getSavedPreference reads the login fields;
     * SP_USERID holds an int and the other three hold strings.
     */
    public static final String SP_USERID = "USERID";
    public static final String SP_TOKEN = "TOKEN";
    public static final String SP_NAME = "NAME";
    public static final String SP_AVATAR = "AVATAR";

    /**
     * Opened lazily from the first Context passed to the save or restore method, then reused;
     * later Context arguments are not used to reopen it.
     */
    private static SharedPreferences preferences;

    /**
     * Encodes the bitmap into memory and decodes it back, so the returned bitmap carries the loss
     * from format and quality; for example JPEG at quality 50 gives a new decoded bitmap with
     * compression artifacts, while the caller's original object is left as it was.
     */
    public static Bitmap imageCompress(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(format, quality, bos);
        byte[] bmata = bos.toByteArray();
        bitmap = BitmapFactory.decodeByteArray(bmata, 0, bmata.length);

        return bitmap;
    }

    /**
     * Returns the array stored under the key "previous" in the top-level response object. The body
     * is read only on status 200, with lines joined without separators; any other status or an I/O
     * error leaves the builder empty, parsing then fails and null is returned.
     */
    public static JSONArray getJSONFromUrl(String url) {
        // initialize
        JSONArray jArray = null;

        // http get
        StringBuilder stringBuilder = new StringBuilder();
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        try {
            HttpResponse response = httpClient.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (statusCode == 200) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
            } else {
                Log.e("==>", "Failed to download file");
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Done in finally so the connection manager is shut down whether the request succeeded
            // or threw.
            httpClient.getConnectionManager().shutdown();
        }

        // try parse the string to a JSON object
        try {
            // An empty body from a failed request throws JSONException here, which is logged and
            // leaves jArray null.
            JSONObject json = new JSONObject(stringBuilder.toString());
            jArray = json.getJSONArray("previous");
        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        }

        // return JSON array
        return jArray;

    }

    /**
     * Missing keys make getInt or getString throw JSONException, which propagates to the caller.
     * "vid_url" is read only for non-picture items, so a "pic" item needs no such key.
     */
    public static ImageDataModel parsingDataFromJSON(JSONObject json) throws JSONException {
        ImageDataModel dataModel = new ImageDataModel();

        dataModel.setId(json.getInt("id"));
        dataModel.setLinkOfContent(json.getString("url"));
        dataModel.setLinkOfImage(json.getString("pic_url"));
        dataModel.setNumberOfComment(json.getString("num_comment"));
        dataModel.setNumberOfLike(json.getString("num_like"));
        dataModel.setTitle(json.getString("title"));
        dataModel.setWidth(json.getInt("image_width"));
        dataModel.setHeight(json.getInt("image_height"));
        // compareTo equal to 0 means exact, case-sensitive equality; any other type value,
        // including an empty one, is handled as a clip.
        if (json.getString("type").compareTo("pic") == 0) {
            dataModel.setImage(true);
        } else {
            dataModel.setImage(false);
            String url_vid = json.getString("vid_url");
            dataModel.setIdYoutubeClip(url_vid);
        }

        return dataModel;
    }

    /**
     * The bitmap takes the view's current size, so the view must already be laid out; a zero width
     * or height makes createBitmap throw.
     */
    public static Bitmap viewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Returns at once; the post runs on the AsyncTask background thread and its result is not
     * reported back.
     */
    public static void uploadLogError(String function, String error) {
        PostError postError = new PostError();
        postError.execute(new ErrorItem(function, error));
    }

    /**
     * Returns the asset's text with its lines concatenated without newlines, or null if the asset
     * cannot be opened or read.
     */
    public static String getStringFromFileAsset(Context context, String file) {
        AssetManager assetManager = context.getAssets();
        InputStream iS;

        try {
            iS = assetManager.open(file);

            // build the jsonResponse line for line
            BufferedReader reader = new BufferedReader(new InputStreamReader(iS));
            String line;
            StringBuilder jsonResponse = new StringBuilder();

            while ((line = reader.readLine()) != null) {
                // Append jsonResponse
                jsonResponse.append(line);
            }
            reader.close();

            return jsonResponse.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * sampleSize feeds inSampleSize; for example 4 decodes at a quarter of the width and height,
     * one sixteenth of the pixels. Returns null on IOException or when the stream cannot be
     * decoded.
     */
    public static Bitmap getBitmapFromAssets(Context context, String fileName, int sampleSize) {
        AssetManager assetManager = context.getAssets();

        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(fileName);

            BitmapFactory.Options bfo = new BitmapFactory.Options();
            bfo.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeStream(istr, null, bfo);
            istr.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Only params[0] is read, so extra items passed to execute are ignored.
     */
    private static class PostError extends AsyncTask<ErrorItem, Void, Void> {
        @Override
        protected Void doInBackground(ErrorItem... params) {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost("http://app.example/api/send_error");

            try {
                // Add your data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                // The message goes in the err_data field and the reporting location in
                // err_position.
                nameValuePairs.add(new BasicNameValuePair("err_data", params[0].getError()));
                nameValuePairs.add(new BasicNameValuePair("err_position", params[0].getFunction()));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                // Execute HTTP Post Request
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler throws HttpResponseException, an IOException, for statuses
                // of 300 and above, so those end in the catch block; the body itself is not used.
                String responseBody = httpclient.execute(httppost, responseHandler);

            } catch (IOException e) {
                // A failed report is only logged; nothing retries it.
                Log.d("NTD", "NTD responseBody error: " + e);
            }

            return null;
        }
    }

    /**
     * Class holding infomation about a error in app
     */
    private static class ErrorItem {
        /**
         * Carries one error report from uploadLogError to PostError; note that the constructor
         * takes the function first and the error second.
         */
        private String error;
        private String function;

        public ErrorItem(String function, String error) {
            this.function = function;
            this.error = error;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        public String getFunction() {
            return function;
        }

        public void setFunction(String function) {
            this.function = function;
        }
    }

    /**
     * All four values go through one editor and one synchronous commit, whose boolean result is
     * ignored. On Android a null string value acts as a removal of that key, which would later
     * make getSavedPreference return null.
     */
    public static void saveToSavePreference(UserDataLoginModel dataLoginModel, Context ct) {
        // The preferences object is cached statically from the first context given and reused
        // after that.
        if (preferences == null) {
            preferences = ct.getSharedPreferences("MYDATA", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editPre = preferences.edit();

        editPre.putString(SP_TOKEN, dataLoginModel.getTokenID());
        editPre.putString(SP_NAME, dataLoginModel.getUserName());
        editPre.putString(SP_AVATAR, dataLoginModel.getUserAvatar());
        editPre.putInt(SP_USERID, dataLoginModel.getId());
        editPre.commit();
    }

    /**
     * Rebuilds the user only when all four keys exist, for example after a successful save;
     * otherwise, such as on first launch, it returns null. Because the keys are checked first, the
     * "" and -1 defaults are fallbacks that the presence check makes unlikely to apply.
     */
    public static UserDataLoginModel getSavedPreference(Context ct) {
        if (preferences == null) {
            preferences = ct.getSharedPreferences("MYDATA", Context.MODE_PRIVATE);
        }

        if (preferences.contains(SP_NAME) && preferences.contains(SP_TOKEN)
                && preferences.contains(SP_AVATAR) && preferences.contains(SP_USERID)) {

            String preUsername = preferences.getString(SP_NAME, "");
            Log.d("NTD", "NTD Saved re: " + preUsername);

            String preToken = preferences.getString(SP_TOKEN, "");
            // Only the token's length is logged, not its value.
            Log.d("NTD", "NTD Saved re: token (" + preToken.length() + " chars)");

            String preAvatar = preferences.getString(SP_AVATAR, "");
            Log.d("NTD", "NTD Saved re: " + preAvatar);

            int preUserID = preferences.getInt(SP_USERID, -1);
            Log.d("NTD", "NTD Saved re: " + preUserID);

            // build the user from the saved values
            UserDataLoginModel temUser = new UserDataLoginModel();
            temUser.setId(preUserID);
            temUser.setTokenID(preToken);
            temUser.setUserName(preUsername);
            temUser.setUserAvatar(preAvatar);

            return temUser;
        }
        return null;

    }
}
