/*
 * Shows the splash layout while asking the server for the current app version. After a fixed delay
 * it opens Activity_TrangChu with the version, the server message and the device's maximum GL
 * texture size as extras, then closes itself.
 */
package com.app.vui.us;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLES10;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.app.vui.us.model.UserDataLoginModel;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class Activity_Splash extends Activity {

	private final int SPLASH_DISPLAY_LENGTH = 1500;
	private UserDataLoginModel result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getActionBar().hide();
		this.setContentView(R.layout.activity_splash);
		CheckVersion checkVersion = new CheckVersion();
		checkVersion.execute();

	}

	/**
	 * Holder for the parsed version number and server message.
	 */
	private class Versionz {
		double version;
		String msg;
	}

	/**
	 * Any network, status or JSON failure in doInBackground yields null, and onPostExecute then
	 * sends fallback extras of 0 and an empty message.
	 */
	private class CheckVersion extends AsyncTask<Void, Void, Versionz> {

		@Override
		protected Versionz doInBackground(Void... params) {

			Versionz versionz;
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					"http://memes.example/api/check_version");
			try {
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				String responseBody = httpclient.execute(httppost,
						responseHandler);
				Log.d("NTD", "NTD Checking Version data: " + responseBody);
				JSONObject responseJsonObject;
				responseJsonObject = new JSONObject(responseBody);
				versionz = new Versionz();
				versionz.msg = responseJsonObject.getString("msg");
				versionz.version = responseJsonObject.getDouble("version");
				return versionz;

			} catch (Exception e) {

				Log.d("NTD", "NTD responseBody error: " + e);
				return null;
			}

		}

		protected void onPostExecute(Versionz result) {
			super.onPostExecute(result);
			final Intent mainIntent = new Intent(Activity_Splash.this,
					Activity_TrangChu.class);
			if (result != null) {
				mainIntent.putExtra("VERSION", result.version);
				mainIntent.putExtra("MSG", result.msg);
			} else {
				mainIntent.putExtra("VERSION", 0);
				mainIntent.putExtra("MSG", "");
			}
			// The 1500 ms delay starts when the response arrives, not at onCreate.
			// GL_MAX_TEXTURE_SIZE is written into a one-element array and read back from index 0.
			// Finishing afterwards keeps the splash out of the back stack.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					int[] maxTextureSize = new int[1];
					GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE,
							maxTextureSize, 0);
					mainIntent.putExtra("MAXTEXTURE", maxTextureSize[0]);
					Activity_Splash.this.startActivity(mainIntent);
					Activity_Splash.this.finish();
				}
			}, SPLASH_DISPLAY_LENGTH);
		}

	}

}
