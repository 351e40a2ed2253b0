/*
 * Shows a searchable list of named stream links loaded from JSON, and opens the player screen for
 * a tapped entry. onCreate wires the search box and list to ContentAdapter, then fecthData starts
 * DownloaderThread. That thread first parses the cached copy, then checks remote meta text to
 * decide whether to download again, falling back across several backup addresses. parseData hands
 * each accepted list to the adapter and reapplies the current search on the UI thread. The meta
 * text also toggles an ad holder, saved under SHOW_AD, and can ask for a refetch on every resume.
 */
package com.ralberen.livetvhd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Activity implements TextWatcher,
		AdapterView.OnItemClickListener {

	private static final String HTTP_GURUWEBAPP_APPSPOT_COM_APP2_APP2_DATA_TXT = "http://primary.example/app2/app2_data.txt";
	private static final String DYNAMIC_BACKUP = "http://backuplink.example/app2/link.txt";

	private static final String BACKUP_LINK2 = "http://backup2.example/app2/app2_data.txt";

	private static final String BACKUP_LINK = "http://backup1.example/app2/app2_data.txt";

	private static final String BACKUP_LINK_META2 = "http://backup2.example/app2/meta.txt";

	private static final String BACKUP_LINK_META = "http://backup1.example/app2/meta.txt";

	private static final String METAURL = "http://primary.example/app2/meta.txt";
	public static final long THRESHOLD = 777600000L;
	private ContentAdapter mAdapter;
	private EditText mEditText;
	/**
	 * Preference key for the last ad decision; onCreate reads it so the holder can appear before
	 * any meta response arrives.
	 */
	private String SHOW_AD = "show_ad";
	private boolean mDisplayAd;
	/**
	 * Kept so fecthData can tell whether a download it started is still alive.
	 */
	private DownloaderThread dataFetcher;
	/**
	 * True between onResume and onPause; createDialog shows nothing while it is false.
	 */
	private boolean mIsRunning;
	private AlertDialog mAlert;
	/**
	 * Set once meta reports r equal to 1 and never cleared, so from then on every onResume calls
	 * fecthData.
	 */
	private boolean mIsResumeRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ListView list = (ListView) findViewById(R.id.content_list);
		mEditText = (EditText) findViewById(R.id.search_element);
		// The list passed here is null; the adapter shows only its filtered list, which stays
		// empty until parseData supplies data and runs the filter.
		mAdapter = new ContentAdapter(this, R.layout.list_element,
				android.R.id.text1, null);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
		mEditText.addTextChangedListener(this);

		boolean pref = getSharedPreferences("pref",
				MODE_PRIVATE).getBoolean(SHOW_AD, false);
		if (pref) {
			showInMobiAd();
			mDisplayAd = true;
		}
		fecthData();

	}

	private void shareApp() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareSub = "Download Best Live TV Streaming Application";
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
		String shareBody = "Check out this application for Live TV Streaming in Your Android Phone, You can Download the application from google play (https://play.google.com/store/apps/details?id=com.ralberen.livetvhd)";
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent,
				"Please Choose any One"));
	}

	private void fecthData() {
		// A finished Thread can't be restarted, so a new one is made when the old one is missing
		// or done.
		if (dataFetcher == null || !dataFetcher.isAlive()) {
			dataFetcher = new DownloaderThread();
			dataFetcher.start();
		}

	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Ids 1 and 2 are the ones added in onCreateOptionsMenu.
		if (item.getItemId() == 1) {
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(goToMarket);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (item.getItemId() == 2) {
			try {
				shareApp();
			} catch (Exception e) {

			}
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, "Rate App");
		menu.add(0, 2, 0, "Share App");
		return super.onCreateOptionsMenu(menu);
	}

	private void stopProgrss() {
		// Called from DownloaderThread, so the view change is posted to the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				findViewById(R.id.progressBar1).setVisibility(View.GONE);
			}
		});

	}

	class DownloaderThread extends Thread {

		@Override
		public void run() {
			String downloadedData = null;
			boolean corectData = false;
			try {
				// First the copy cached under the primary URL is parsed; if it yields a list, the
				// progress bar is hidden before any network call.
				FileData cachedData = TANetworkUtils.getCacheData(
						MainActivity.this,
						HTTP_GURUWEBAPP_APPSPOT_COM_APP2_APP2_DATA_TXT);
				if (cachedData != null) {
					downloadedData = cachedData.mData;
					corectData = parseData(downloadedData);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (downloadedData != null && corectData) {
				stopProgrss();
			}
			try {
				// The meta text saved after the last successful download acts as a version stamp
				// for the comparison below.
				String modifiedDate = MainActivity.this
						.getSharedPreferences("pref", MODE_PRIVATE).getString(
								"modified_date", null);
				// Any meta response also drives the ad decision, which handlePref saves.
				String metaData = MainActivity.this.getMetadatainfo(METAURL);
				if (metaData != null) {
					boolean iDisplayAd = canDisplayAd(metaData);
					if (iDisplayAd) {
						showInMobiAd();
					}
					handlePref(iDisplayAd);
				}

				// Nothing is downloaded when the new meta equals the stored stamp, ignoring case,
				// the cache parsed and the adapter holds data.
				if (metaData != null
						&& modifiedDate != null
						&& metaData.equalsIgnoreCase(modifiedDate)
						&& corectData
						&& mAdapter.getAllDatalength() > 0) {
					Log.d("LOG", "not modified");
				} else {
					String serverData = null;
					// With no meta but data already shown, the primary download is skipped and the
					// backups are tried.
					if (metaData != null || mAdapter.getAllDatalength() <= 0)
						serverData = getServerData(HTTP_GURUWEBAPP_APPSPOT_COM_APP2_APP2_DATA_TXT);
					if (serverData == null) {
						// The primary download failed, so the first backup's meta repeats the ad
						// check and the same unchanged test before BACKUP_LINK is tried.
						metaData = MainActivity.this
								.getMetadatainfo(BACKUP_LINK_META);
						if (metaData != null) {
							boolean iDisplayAd = canDisplayAd(metaData);
							if (iDisplayAd) {
								showInMobiAd();
							}
							handlePref(iDisplayAd);
						}

						if (metaData == null
								|| modifiedDate == null
								|| !metaData.equalsIgnoreCase(modifiedDate)
								|| !corectData
								|| mAdapter.getAllDatalength() <= 0) {

							if (metaData != null
									|| mAdapter.getAllDatalength() <= 0)
								serverData = getServerData(BACKUP_LINK);
							if (serverData == null) {
								// The second backup's meta is fetched without an ad check;
								// BACKUP_LINK2 is downloaded under the same conditions as before.
								metaData = MainActivity.this
										.getMetadatainfo(BACKUP_LINK_META2);

								if ((metaData == null
										|| modifiedDate == null
										|| !metaData.equalsIgnoreCase(modifiedDate)
										|| !corectData || mAdapter
											.getAllDatalength() <= 0)
										&& ((metaData != null || mAdapter
												.getAllDatalength() <= 0))) {
									serverData = TANetworkUtils
											.getDataFromServer(
													MainActivity.this,
													BACKUP_LINK2, null, null,
													null);
								}

							}

							// Only when the list is still empty: DYNAMIC_BACKUP returns an address
							// whose content is used as data, and any failure here is just logged.
							if (serverData == null
									&& mAdapter.getAllDatalength() <= 0) {
								// the backup link file holds the address of the data to use
								try {
									String link = TANetworkUtils
											.getDataFromServer(MainActivity.this,
													DYNAMIC_BACKUP, null, null,
													null);
									serverData = TANetworkUtils.getDataFromServer(
											MainActivity.this, link.trim(), null,
											null, null);
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}
					}

					// Whichever source delivered it, parsed data is cached under the primary URL
					// key, and metaData, the meta fetched last, becomes the stored stamp. Text
					// that parses to three or fewer entries is neither cached nor stamped.
					if (serverData != null && parseData(serverData)) {
						try {
							TANetworkUtils.cacheData(MainActivity.this,
									serverData,
									HTTP_GURUWEBAPP_APPSPOT_COM_APP2_APP2_DATA_TXT);
						} catch (Exception e) {
							e.printStackTrace();
						}
						downloadedData = serverData;
						MainActivity.this
								.getSharedPreferences("pref", MODE_PRIVATE)
								.edit().putString("modified_date", metaData)
								.commit();
					}

					Log.d("LOG", "modified");
				}
				// Example: meta {"r":1} sets the flag, while {"r":0} or a missing r leaves it
				// unchanged.
				if (metaData != null && isOnResumeRefresh(metaData) == 1) {
					mIsResumeRefresh = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// downloadedData is non-null if a cache entry existed or a download parsed; the error
			// dialog appears only when neither happened and the list is empty.
			if (downloadedData != null) {
				stopProgrss();
			} else if (mAdapter.getAllDatalength() <= 0) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						createDialog("Error Getting Data",
								"Error while downloading data, Please Retry");
					}
				});

			}

		}

	}

	/**
	 * Returns the integer r from the meta JSON; a missing key, a non-integer value or non-JSON
	 * text gives 0.
	 */
	public int isOnResumeRefresh(String inRefreshOnResume) {
		try {
			JSONObject adData = new JSONObject(inRefreshOnResume);
			if (adData.has("r")) {
				return adData.getInt("r");

			}
		} catch (Exception e) {
		}

		return 0;
	}

	@Override
	protected void onResume() {
		mIsRunning = true;
		super.onResume();
		if (mIsResumeRefresh) {
			fecthData();
		}
	}

	/**
	 * Returns null on protocol or I/O errors; other exceptions reach the caller, where
	 * DownloaderThread's outer catch ends the network step.
	 */
	public String getServerData(String inUrl) {
		String data = null;
		try {
			data = TANetworkUtils.getDataFromServer(MainActivity.this, inUrl,
					null, null, null);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Writes the preference only when the decision changes.
	 */
	public void handlePref(boolean iDisplayAd) {
		if (iDisplayAd != mDisplayAd) {
			mDisplayAd = iDisplayAd;
			getSharedPreferences("pref", MODE_PRIVATE).edit()
					.putBoolean(SHOW_AD, mDisplayAd).commit();
		}
	}

	/**
	 * Any exception yields null, which callers treat as having no meta.
	 */
	public String getMetadatainfo(String inurl) {
		String data = null;
		try {
			data = TANetworkUtils.getDataFromServer(MainActivity.this, inurl,
					null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Ads stay on unless the JSON has a equal to 0: {"a":0} gives false, while {"a":1}, {} or
	 * unparsable text give true.
	 */
	public boolean canDisplayAd(String inAdData) {
		boolean display = true;
		try {
			JSONObject adData = new JSONObject(inAdData);
			if (adData.has("a") && adData.getInt("a") == 0) {
				display = false;
			}
		} catch (Exception e) {
			display = true;
		}

		return display;
	}

	@Override
	protected void onPause() {
		mIsRunning = false;
		super.onPause();
	}

	/**
	 * Shows nothing while paused or while an earlier dialog is still up, so repeated failures
	 * don't stack dialogs. Retry starts a new DownloaderThread directly, and Cancel closes the
	 * activity.
	 */
	private void createDialog(String inNoNetworkTitle, String inMessage) {
		if (!mIsRunning) {
			return;
		}

		if (mAlert != null && mAlert.isShowing()) {
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(inNoNetworkTitle).setMessage(inMessage)
				.setCancelable(false)
				.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						new DownloaderThread().start();
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						MainActivity.this.finish();
					}
				});
		builder.setCancelable(true);
		mAlert = builder.create();
		mAlert.show();

	}

	/**
	 * Posts ShowAdRunnable only when the holder exists and isn't already visible.
	 */
	private void showInMobiAd() {

		View inMobiHolder = findViewById(R.id.in_mobi_adHolder);
		if (inMobiHolder != null) {
			if (inMobiHolder.getVisibility() != View.VISIBLE) {
				runOnUiThread(new ShowAdRunnable());
			}
		}
	}

	class ShowAdRunnable implements Runnable {

		@Override
		public void run() {
			// In landscape the holder stays hidden.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				return;
			}
			View inMobiHolder = findViewById(R.id.in_mobi_adHolder);
			if (inMobiHolder != null) {
				inMobiHolder.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Reads 1024-char chunks with the platform default charset until read returns -1; a read of 0
	 * just loops again.
	 */
	public String readInputStream(InputStream openRawResource)
			throws IOException {

		StringBuilder StrResp = new StringBuilder();
		char[] cBuffer = new char[1024];
		Reader InReader = new InputStreamReader(openRawResource);
		int iRead;

		while (true) {
			iRead = InReader.read(cBuffer, 0, cBuffer.length);
			if (iRead > 0) {
				StrResp.append(cBuffer, 0, iRead);
			}
			if (iRead < 0) {
				break;
			}
		}
		InReader.close();

		return StrResp.toString();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}



	/**
	 * Builds UrlData entries from a JSON array of objects, skipping one by one any entry that
	 * lacks name or url or fails to read. Returns false on invalid JSON or when three or fewer
	 * entries are kept; for example, two valid objects leave the adapter untouched.
	 */
	public boolean parseData(String cachedData) {
		try {
			final ArrayList<UrlData> arrayDataList = new ArrayList<UrlData>();
			JSONArray array = new JSONArray(cachedData);
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject object = array.getJSONObject(i);
					if (object.has("name") && object.has("url")) {
						UrlData data = new UrlData(object.getString("url"),
								object.getString("name"));
						arrayDataList.add(data);
						try {
							// An optional integer a sets the entry's ad flag; a bad value is
							// ignored and the entry is kept.
							if (object.has("a"))
							data.setShowAd(object.getInt("a"));
						} catch (Exception e) {
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (arrayDataList.size() > 2) {
				mAdapter.setData(arrayDataList);
				// setData doesn't refresh the view, so the current search text is run through the
				// filter again on the UI thread to publish the new list.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mAdapter.getFilter().filter(mEditText.getText().toString());
						Log.d("LOG", "filtered elemenmt set");
					}
				});

				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		mAdapter.getFilter().filter(s);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			UrlData data = mAdapter.getItem(position);
			Intent intent = new Intent();
			intent.setClass(getBaseContext(), VideoViewDemo.class);
			intent.putExtra("data", data);
			// The player gets the entry together with the current ad decision.
			intent.putExtra("isShowAd", mDisplayAd);
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	public void showMenu(View inView) {
		openOptionsMenu();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press during a search clears it and is consumed; with an empty search,
		// back works as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& isSeraching()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean isSeraching() {
		boolean isSearching = false;
		if (!TextUtils.isEmpty(mEditText.getText().toString())) {
			mEditText.setText("");
			mAdapter.getFilter().filter("");
			isSearching = true;
		}
		return isSearching;
	}

	/**
	 * Hides the holder through the UI thread.
	 */
	private void hideInMobiAd() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				View inMobiHolder = findViewById(R.id.in_mobi_adHolder);
				if (inMobiHolder != null) {
					inMobiHolder.setVisibility(View.GONE);
				}
			}
		});
	}

}
