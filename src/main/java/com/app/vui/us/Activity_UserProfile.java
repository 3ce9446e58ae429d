/*
 * Shows a user's profile. The avatar and name come at once from the UserDataLoginModel passed as
 * the USERPROFILE extra. GetUserInformation then posts that user's id and token to the user_info
 * endpoint and fills six statistic rows, the name and the rank from the reply. The rows live in
 * itemsUser, which the adapter reads and the task clears and refills on the main thread. Logout
 * overwrites the stored login values in the MYDATA preferences and returns RESULT_OK to the
 * caller.
 */
package com.app.vui.us;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vui.us.model.UserDataLoginModel;
import com.google.analytics.tracking.android.EasyTracker;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Activity_UserProfile extends ActionBarActivity implements
		View.OnClickListener {
	private Button btn_logout, btn_change;
	private CircularImageView mAvatar;
	private SharedPreferences preferences;
	private UserDataLoginModel userProfile;
	private ArrayList<UserMetaData> itemsUser;
	private UserInforAdapter adapterUserInfor;
	private ListView listviewInformationUser;
	private TextView userprofile_UserName, userprofile_UserRank;
	private final static int REQUEST_CHANGEPROFILE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		this.getSupportActionBar().setCustomView(
				R.layout.actionbar_layoutprofile);
		this.setContentView(R.layout.activity_userprofile);
		// setupData runs first because setupUI reads userProfile and attaches the adapter created
		// there.
		this.setupData();
		this.setupUI();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Analytics start and stop are paired across onStart and onStop.
		EasyTracker.getInstance(Activity_UserProfile.this).activityStop(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(Activity_UserProfile.this).activityStart(this);
	}

	private void setupData() {
		// Created empty here and only refilled in place, so the adapter's reference to it never
		// goes stale.
		this.itemsUser = new ArrayList<UserMetaData>();
		this.adapterUserInfor = new UserInforAdapter();
		// Requires the starting intent to carry a USERPROFILE extra; with no extras, getExtras
		// returns null and this line throws.
		Bundle data = this.getIntent().getExtras();
		this.userProfile = (UserDataLoginModel) data
				.getSerializable("USERPROFILE");
		GetUserInformation getUserInformation = new GetUserInformation();
		// Arguments are positional: the user id as a string first and the token second, matching
		// params[0] and params[1] in the task.
		getUserInformation.execute("" + this.userProfile.getId(),
				this.userProfile.getTokenID());
	}

	private void setupUI() {
		this.listviewInformationUser = (ListView) this
				.findViewById(R.id.userprofile_listview);
		this.listviewInformationUser.setAdapter(this.adapterUserInfor);
		this.btn_logout = (Button) this.findViewById(R.id.userprofile_logout);
		this.btn_logout.setOnClickListener(this);
		this.btn_change = (Button) this.findViewById(R.id.userprofile_change);
		this.btn_change.setOnClickListener(this);
		this.mAvatar = (CircularImageView) this
				.findViewById(R.id.userprofile_avatar);
		// Picasso fits the avatar to the view's measured size and center-crops it.
		Picasso.with(this.getApplicationContext())
				.load(this.userProfile.getUserAvatar()).fit().centerCrop()
				.into(this.mAvatar);
		this.userprofile_UserName = (TextView) this
				.findViewById(R.id.userprofile_txt_name);
		this.userprofile_UserName.setText(this.userProfile.getUserName());
		this.userprofile_UserRank = (TextView) this
				.findViewById(R.id.userprofile_txt_rank);
		// The rank stays blank until the task succeeds.
		this.userprofile_UserRank.setText("");
	}

	/**
	 * Overwrites AVATAR, NAME and USERID in MYDATA with blank and zero values rather than removing
	 * them. commit writes synchronously, and its return value decides whether logout proceeds.
	 */
	private boolean removeSharedPreferences() {
		this.preferences = this.getSharedPreferences("MYDATA",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putString("AVATAR", "");
		editor.putString("NAME", "");
		editor.putInt("USERID", 0);
		return editor.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userprofile_change:
			// Finishes without setResult, so the caller receives RESULT_CANCELED.
			this.finish();
			break;
		case R.id.userprofile_logout:
			// Only a successful commit ends the screen with RESULT_OK; on failure a toast is shown
			// and the screen stays open.
			if (this.removeSharedPreferences()) {

				this.setResult(RESULT_OK);
				this.finish();
			} else {
				Toast.makeText(Activity_UserProfile.this.getApplicationContext(),
						"Có lỗi khi đăng xuất", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * One stats row: label text, value text and a drawable resource id used as the row icon.
	 */
	class UserMetaData {
		private String key, value;
		private int icon;

		public UserMetaData(String key, String value, int icon) {
			this.key = key;
			this.value = value;
			this.icon = icon;
		}

		public String getValue() {
			return this.value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getKey() {
			return this.key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public int getIcon() {
			return this.icon;
		}

		public void setIcon(int icon) {
			this.icon = icon;
		}
	}

	/**
	 * Adapter over itemsUser; item ids are just positions, and convertView is reused with every
	 * field reset per row.
	 */
	private class UserInforAdapter extends BaseAdapter {

		public int getCount() {
			Log.d("NTD", "NTD Update: "
					+ Activity_UserProfile.this.itemsUser.size());
			return Activity_UserProfile.this.itemsUser.size();
		}

		public Object getItem(int position) {
			return Activity_UserProfile.this.itemsUser.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			UserMetaData item = Activity_UserProfile.this.itemsUser
					.get(position);
			View v = convertView;
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) Activity_UserProfile.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.item_userinformation, null);
			}
			TextView tv_title = (TextView) v
					.findViewById(R.id.userinformation_title);
			TextView tv_count = (TextView) v
					.findViewById(R.id.userinformation_count);
			ImageView iv_avatar = (ImageView) v
					.findViewById(R.id.userinformation_icon);
			tv_title.setText(item.getKey());
			tv_count.setText(item.getValue());
			// The icon is set as the view's background, not its image source.
			iv_avatar.setBackgroundResource(item.getIcon());
			return v;
		}

	}

	/**
	 * Holds the parsed user_info reply. errorMsg starts at 1 and is only read by the log line in
	 * onPostExecute.
	 */
	class UserInfor {
		private String numberOfRank, urlOfAvatar;
		private int errorMsg = 1;
		private ArrayList<UserMetaData> userValues;
		private String userName;

		public UserInfor() {
			this.userValues = new ArrayList<UserMetaData>();
		}

		public String getNumberOfRank() {
			return this.numberOfRank;
		}

		public void setNumberOfRank(String numberOfRank) {
			this.numberOfRank = numberOfRank;
		}

		public String getUrlOfAvatar() {
			return this.urlOfAvatar;
		}

		public void setUrlOfAvatar(String urlOfAvatar) {
			this.urlOfAvatar = urlOfAvatar;
		}

		public int getErrorMsg() {
			return this.errorMsg;
		}

		public void setErrorMsg(int errorMsg) {
			this.errorMsg = errorMsg;
		}

		public ArrayList<UserMetaData> getUserValues() {
			return this.userValues;
		}

		public void setUserValues(ArrayList<UserMetaData> userValues) {
			this.userValues = userValues;
		}

		public String getUserName() {
			return this.userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

	}

	private class GetUserInformation extends AsyncTask<String, Void, UserInfor> {

		/**
		 * Every value is read with getString, which also turns JSON numbers into text, so a
		 * user_num_like of 42 shows as "42". Rows are built in a fixed order: media, likes,
		 * comments, views, points, join time. Any failure, including a non-2xx status, bad JSON or
		 * one missing key, returns null. The finally block shuts the connection manager down on
		 * both paths.
		 */
		@Override
		protected UserInfor doInBackground(String... params) {
			HttpClient httpclient = new DefaultHttpClient();

			try {
				HttpPost httppost = new HttpPost(
						"https://memes.example/api/user_info");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				nameValuePairs
						.add(new BasicNameValuePair("user_id", params[0]));
				nameValuePairs.add(new BasicNameValuePair("token", params[1]));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				String responseBody = httpclient.execute(httppost,
						responseHandler);
				Log.d("NTD", "NTD data Informations: " + params[0]);
				Log.d("NTD", "NTD data Informations: " + responseBody);
				JSONObject jsonObject = new JSONObject(responseBody);
				UserInfor infor = new UserInfor();
				infor.setNumberOfRank(jsonObject.getString("user_rank"));
				infor.setUrlOfAvatar(jsonObject.getString("user_avatar"));
				infor.setUserName(jsonObject.getString("user_name"));
				ArrayList<UserMetaData> items = new ArrayList<UserMetaData>();
				UserMetaData u1 = new UserMetaData("Số ảnh đã đăng",
						jsonObject.getString("user_num_media"),
						R.drawable.profile_images);
				items.add(u1);
				UserMetaData u2 = new UserMetaData("Được like",
						jsonObject.getString("user_num_like"),
						R.drawable.profile_like);
				items.add(u2);
				UserMetaData u3 = new UserMetaData("Được bình luận",
						jsonObject.getString("user_num_comment"),
						R.drawable.profile_comment);
				items.add(u3);
				UserMetaData u4 = new UserMetaData("Được xem",
						jsonObject.getString("user_num_view"),
						R.drawable.profile_view);
				items.add(u4);
				UserMetaData u5 = new UserMetaData("Điểm",
						jsonObject.getString("user_point"),
						R.drawable.profile_score);
				items.add(u5);
				UserMetaData u6 = new UserMetaData("Ngày tham gia",
						jsonObject.getString("user_time_join"),
						R.drawable.profile_calendar);
				items.add(u6);
				infor.setUserValues(items);
				return infor;
			} catch (Exception ex) {
				Log.d("NTD", "NTD data Information error: " + ex);
				return null;
			} finally {
				httpclient.getConnectionManager().shutdown();
			}

		}

		/**
		 * On null nothing changes and no message appears, so the screen keeps the name from the
		 * intent and a blank rank. On success the rows are replaced in place, and the rank gets a
		 * label prefix.
		 */
		@Override
		protected void onPostExecute(UserInfor result) {
			super.onPostExecute(result);
			if (result != null) {
				Activity_UserProfile.this.itemsUser.clear();
				Activity_UserProfile.this.itemsUser
						.addAll(result.getUserValues());
				Activity_UserProfile.this.adapterUserInfor
						.notifyDataSetChanged();
				Activity_UserProfile.this.userprofile_UserName.setText(result
						.getUserName());
				Activity_UserProfile.this.userprofile_UserRank.setText("Hạng: "
						+ result.getNumberOfRank());
				Log.d("NTD", "NTD UserProfile MSG: " + result.errorMsg);
			}
		}

	}
}
