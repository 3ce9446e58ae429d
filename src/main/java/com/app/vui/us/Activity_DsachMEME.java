/*
 * Lists memes fetched from a remote API and opens either a tapped meme or an image picked from the
 * device gallery in Activity_CheAnh, with a MODE extra telling which source it came from. onCreate
 * starts GETIMAGE, whose onPreExecute runs at once and adds a loading footer, then builds the
 * image loader and the list adapter. The adapter and the task share the items list: the adapter
 * reads it, and the task clears and refills it on the main thread before notifying the adapter.
 */
package com.app.vui.us;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vui.us.model.MemeDataModel;
import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_DsachMEME extends ActionBarActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView myListView;
	private MEMEListAdapter listAdapter;
	public static Activity_DsachMEME ALM;
	private ArrayList<MemeDataModel> items;
	public final static int SM_MEME_GALLERY = 110;
	public final static int SM_MEME_LIST = 120;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ALM = this;
		setContentView(R.layout.activity_listmeme);
		this.myListView = (ListView) this.findViewById(R.id.meme_listviewimage);
		// setupDATA comes first for two reasons. It creates items before getCount can read it.
		// Also, execute runs onPreExecute synchronously, so the loading footer is added before
		// setupUI calls setAdapter, which is the order older ListView versions require for
		// footers.
		this.setupDATA();
		this.setupUI();
	}

	private void setupDATA() {
		this.items = new ArrayList<MemeDataModel>();
		GETIMAGE getMEME = new GETIMAGE();
		getMEME.execute();
	}

	private void setupUI() {
		// This replaces all display flags, so only the custom view shows.
		this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		this.getSupportActionBar().setCustomView(
				R.layout.actionbar_layout_listmeme);
		// Rows show the loading drawable while fetching, ic_empty for a null or empty URI and
		// ic_error on failure; images are cached in memory and on disk and rotated according to
		// their EXIF orientation.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.displayer(new FadeInBitmapDisplayer(300)).build();

		// Worker priority is 5 - 2 = 3, and each URI keeps one decoded size in memory. Disk files
		// are named by the URI's MD5 and capped at 50 * 1024 * 1024 = 52,428,800 bytes. LIFO
		// serves the newest requests first, so rows just scrolled into view load before older
		// ones.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this.getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024) // 50 Mb
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);

		this.listAdapter = new MEMEListAdapter(this.getApplicationContext(),
				R.layout.item_listmeme);
		this.myListView.setAdapter(this.listAdapter);
		this.myListView.setOnItemClickListener(this);
		ImageButton btnImageAdd = (ImageButton) this
				.findViewById(R.id.listmeme_add);
		btnImageAdd.setOnClickListener(this);
	}

	/**
	 * Backed by the activity's items list rather than the ArrayAdapter's own storage, which stays
	 * empty; after items changes, notifyDataSetChanged must be called for the rows to redraw.
	 */
	private class MEMEListAdapter extends ArrayAdapter<String> {
		int res;

		public MEMEListAdapter(Context context, int resource) {
			super(context, resource);
			this.res = resource;
		}

		public int getCount() {
			return Activity_DsachMEME.this.items.size();
		}

		/**
		 * Recycled rows keep their old content, so every field, including the image, is
		 * overwritten on each call.
		 */
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) Activity_DsachMEME.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(this.res, null);
			}
			MemeDataModel item = Activity_DsachMEME.this.items.get(position);
			TextView name = (TextView) v.findViewById(R.id.meme_list_name);
			TextView description = (TextView) v
					.findViewById(R.id.meme_list_description);
			ImageView iv = (ImageView) v.findViewById(R.id.meme_list_image);
			name.setText(item.getTitle());
			description.setText(item.getDescription());
			ImageLoader.getInstance().displayImage(item.getImg_thumb(), iv,
					Activity_DsachMEME.this.options);
			return v;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intentCheAnh = new Intent(this, Activity_CheAnh.class);
		// Row positions match items indexes; the loading footer is added as not selectable.
		intentCheAnh.putExtra("IMAGE", this.items.get(position));
		intentCheAnh.putExtra("MODE", SM_MEME_LIST);
		Activity_DsachMEME.this.startActivity(intentCheAnh);
	}

	private class GETIMAGE extends AsyncTask<String, Void, ArrayList<MemeDataModel>> {
		View loadingItemLayout;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LayoutInflater inflater = (LayoutInflater) Activity_DsachMEME.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.loadingItemLayout = inflater.inflate(R.layout.item_loading,
					null);
			Activity_DsachMEME.this.myListView
					.addFooterView(this.loadingItemLayout, null, false);
		}

		/**
		 * Posts an empty form and maps each JSON array element to a MemeDataModel in response
		 * order. Any exception, such as a non-2xx status from BasicResponseHandler, bad JSON or
		 * one missing key in any element, drops the whole list and returns null. An empty array
		 * gives an empty list instead.
		 */
		@Override
		protected ArrayList<MemeDataModel> doInBackground(String... params) {
			ArrayList<MemeDataModel> result;
			try {
				result = new ArrayList<MemeDataModel>();
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(
						"http://memes.example/api/get_meme?m=0");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				String responseBody = httpclient.execute(httppost,
						responseHandler);
				JSONArray jsonArray = new JSONArray(responseBody);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					MemeDataModel item = new MemeDataModel();
					item.setId(object.getInt("meme_id"));
					item.setTitle(object.getString("title"));
					item.setImg_big(object.getString("meme_url"));
					item.setImg_thumb(object.getString("pic_url"));
					item.setDescription(object.getString("description"));
					result.add(item);
				}
				return result;
			} catch (Exception e) {
				result = null;
			}
			return result;
		}

		/**
		 * Runs on the main thread after onCreate has set listAdapter. items is refilled in place
		 * because the adapter reads that same list; null shows an error toast and keeps the
		 * current rows. The footer is removed in both cases.
		 */
		@Override
		protected void onPostExecute(ArrayList<MemeDataModel> result) {
			super.onPostExecute(result);
			if (result != null) {
				Activity_DsachMEME.this.items.clear();
				Activity_DsachMEME.this.items.addAll(result);
				Activity_DsachMEME.this.listAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(Activity_DsachMEME.this.getApplicationContext(),
						"Có lỗi khi đang tải MEME", Toast.LENGTH_LONG).show();
			}
			Activity_DsachMEME.this.myListView
					.removeFooterView(this.loadingItemLayout);
		}

	}

	/**
	 * Only an OK result for SM_MEME_GALLERY acts; cancelled picks and other request codes fall
	 * through. The picked content URI is forwarded as a string under URI.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SM_MEME_GALLERY:
				String uri = data.getData().toString();
				Intent intentCheAnh = new Intent(this, Activity_CheAnh.class);
				intentCheAnh.putExtra("URI", uri);
				intentCheAnh.putExtra("MODE", SM_MEME_GALLERY);
				startActivity(intentCheAnh);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * The add button opens a chooser over apps that pick from external image storage; the choice
	 * comes back to onActivityResult as SM_MEME_GALLERY.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.listmeme_add:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			Intent i = Intent.createChooser(intent, "Chọn hình ảnh");
			startActivityForResult(i, SM_MEME_GALLERY);

			break;

		default:
			break;
		}
	}

	/**
	 * Analytics tracking is paired: activityStart in onStart, activityStop here.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker
				.getInstance(Activity_DsachMEME.this.getApplicationContext())
				.activityStop(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker
				.getInstance(Activity_DsachMEME.this.getApplicationContext())
				.activityStart(this);
	}
}
