/*
 * Hands image downloads to the system DownloadManager and shows a toast when a download completes.
 * useDownloadManager builds and enqueues a request that saves to Pictures/vui_us/<fileName>.jpg,
 * then registers one shared static receiver for the download-complete broadcast on the caller's
 * context. That receiver toasts on every such broadcast it receives.
 */
package com.app.vui.us.utils;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

public class DLManager {
	private static String downloadCompleteIntentName = DownloadManager.ACTION_DOWNLOAD_COMPLETE;
	/**
	 * One static filter and receiver are shared by all calls, so every registration uses the same
	 * receiver object.
	 */
	private static IntentFilter downloadCompleteIntentFilter = new IntentFilter(downloadCompleteIntentName);

	private static BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Toast.makeText(context, "Đã tải thành công ảnh về máy", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * This method will use DownloadManager class to download the file to external public memory
	 * @param url
	 * @param fileName
	 * @param context
	 */
	@SuppressLint("NewApi")
	public static void useDownloadManager(String url, String fileName, Context context){
		// The system download service is fetched from whatever context the caller passes in.
		DownloadManager ndm = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request dlrequest;
		dlrequest = new DownloadManager.Request(Uri.parse(url));
		// Wi-Fi or mobile data may be used, but setAllowedOverRoaming(false) holds the download
		// while roaming.
		dlrequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
		.setAllowedOverRoaming(false)
		.setTitle("Đang tải hình ảnh")
		.setDescription("Downloading " + fileName + ".jpg")
		// since Android 10 a download may only go to a standard public directory, so vui_us sits in Pictures
		.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "vui_us/" + fileName + ".jpg")
		.allowScanningByMediaScanner();
		// The download runs in the system service, so the request outlives this call; enqueue's
		// returned id is not kept.
		ndm.enqueue(dlrequest);

		// To show toast after complete download image
		context.registerReceiver(downloadCompleteReceiver, downloadCompleteIntentFilter);		
	}

}
