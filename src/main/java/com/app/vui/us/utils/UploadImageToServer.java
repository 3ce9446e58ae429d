/*
 * Uploads a bitmap as a multipart POST with the saved user's id and token, a title and an 18+
 * flag, then reports the outcome in a dialog. onPreExecute shows a toast on the UI thread.
 * doInBackground compresses the image, posts it and checks the JSON reply on a worker thread.
 * onPostExecute then shows a success or failure dialog from the activity. Only the first bitmap
 * passed to execute is used. The task needs both a context, for the toast and the saved
 * preferences, and an activity for the dialog.
 */
package com.app.vui.us.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.app.vui.us.model.UserDataLoginModel;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class UploadImageToServer extends AsyncTask<Bitmap, Void, Boolean> {

	private String title;
	private boolean is18;
	private Context context;
	/**
	 * The dialog is built from this activity, while toasts and preferences use context.
	 */
	Activity activity;

	/**
	 * The Boolean is unboxed into the primitive field, so a null argument throws
	 * NullPointerException here.
	 */
	public UploadImageToServer(Boolean is18, String title, Context context, Activity activity){
		super();
		this.is18 = is18;
		this.title = title;
		this.context = context;
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Toast.makeText(context, "Bắt đầu đăng ảnh lên", Toast.LENGTH_SHORT).show();
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected Boolean doInBackground(Bitmap... params) {	

		// Convert bitmap to byte array
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The first bitmap is required: with no argument, params[0] throws before the try block.
		// It is sent as JPEG at quality 90.
		params[0].compress(Bitmap.CompressFormat.JPEG, 90, bos); 
		byte[] data = bos.toByteArray();

		HttpClient httpClient  = new DefaultHttpClient();
		HttpPost postRequest   = new HttpPost("https://app-server.example/api/upload");

		try {
			int is18huh;
			// The server receives the flag as the text "1" or "0".
			if(is18){
				is18huh = 1;
			} else { is18huh = 0; }

			Calendar c = Calendar.getInstance(); 
			// The pattern yields 14 digits from year to second, so the file is named <userId>_<14
			// digits>.jpg.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String strDate  = sdf.format(c.getTime());

			UserDataLoginModel userData = Utils.getSavedPreference(context);
			ByteArrayBody bab = new ByteArrayBody(data, userData.getId() + "_" + strDate + ".jpg");
			Log.d("DBG", "DBG bab: " + bab);

			// Browser-compatible mode with UTF-8, together with the UTF-8 title part, keeps
			// non-ASCII titles intact.
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null,
					Charset.forName("UTF-8"));
			reqEntity.addPart("user_id", new StringBody("" + userData.getId()));
			reqEntity.addPart("user_token", new StringBody(userData.getTokenID()));
			reqEntity.addPart("image", bab);
			reqEntity.addPart("is_18", new StringBody("" + is18huh));
			reqEntity.addPart("title", new StringBody(title, Charset.forName("UTF-8")));

			postRequest.setEntity(reqEntity);
			HttpResponse response = httpClient.execute(postRequest);
			BufferedReader reader = new BufferedReader( new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			String          sResponse;
			StringBuilder   s = new StringBuilder();

			// Lines are joined without separators, which still leaves a JSON body parseable.
			while ((sResponse = reader.readLine()) != null) {
				s = s.append(sResponse);
			}

			Log.d("DBG", "DBG Uploading image response: " + s);
			JSONObject jsonObject = new JSONObject(s.toString());

			// Fails with an exception if the response lacks these keys
			jsonObject.get("previous");
			// Success means a parseable JSON object that has all three keys; their values and the
			// HTTP status are not checked.
			jsonObject.get("next");
			jsonObject.get("current");

			return true;

		} catch (Exception e) {
			// Any failure, whether network, parse or a missing key, is logged and ends in the
			// false return below.
			Log.d("DBG", "DBG Upload error: " + e); 
		} finally {
			// Runs after either return value is chosen, so the client's connections are shut down
			// on success and on failure.
			httpClient.getConnectionManager().shutdown();
		}

		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		// The dialog's single button only dismisses it.
		AlertDialog ad = new AlertDialog.Builder(activity).setNegativeButton("Đồng Ý", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();

		// doInBackground always returns true or false, never null, so unboxing result here cannot
		// fail.
		if(result){
			ad.setMessage("Đăng ảnh thành công, ảnh của bạn sẽ được BQT xem xét và đăng tải lên mạng");
		} else {
			ad.setMessage("Có lỗi khi đăng ảnh. Bạn vui lòng thử lại");
		}
		
		ad.show();
	}
}
