/*
 * Drives MainActivity under Robolectric against files that each test writes through put. The files
 * must be written before start(), because setup already begins the download, and a test must call
 * awaitDownloads before it reads the preferences or the cache, because those are written by
 * download threads. Several tests start the activity more than once; the shared preferences and
 * the cache last through the whole test, so an earlier start affects what a later one shows.
 */
package com.ralberen.livetvhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.Menu;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowViewConfiguration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServedTest {

	/**
	 * The full URL of the DATA file, which is the key that the list is cached under.
	 */
	static final String PRIMARY_DATA = "http://primary.example/app2/app2_data.txt";
	/**
	 * The names carry HTML entities; the tests expect them shown as NEWS24, SPORTS and MUSIC.
	 */
	static final String THREE = channels("News&nbsp;24|u1", "&#187;Sports|u2", "Music|u3");

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private ListView list;

	/**
	 * setup() runs the whole start of the lifecycle, so the download begins here; each call
	 * replaces the fields with a fresh activity, and older ones stay alive.
	 */
	private void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		list = (ListView) activity.findViewById(R.id.content_list);
	}

	private void awaitRows(String names) throws InterruptedException {
		await(() -> rows(list).equals(names));
	}

	/**
	 * This is the same preferences file the activity writes; the tests read its keys modified_date
	 * and show_ad.
	 */
	private static SharedPreferences pref() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE);
	}

	/**
	 * Gives null when nothing is cached for PRIMARY_DATA.
	 */
	private static String cached() throws Exception {
		FileData data = TANetworkUtils.getCacheData(RuntimeEnvironment.getApplication(), PRIMARY_DATA);
		return data == null ? null : data.mData;
	}

	@Test
	public void listAtStartIsShownCachedAndDated() throws Exception {
		put(META, "{\"a\":1,\"r\":0}");
		put(DATA, THREE);
		start();
		awaitRows("NEWS24,SPORTS,MUSIC");
		awaitDownloads();
		// The progress bar is expected to be hidden once the rows are shown and the downloads have
		// ended.
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar1).getVisibility());
		assertEquals(THREE, cached());
		// The meta text is saved exactly as it was served, and later starts compare against it.
		assertEquals("{\"a\":1,\"r\":0}", pref().getString("modified_date", null));
	}

	@Test
	public void cachedListShowsAndIsNotDownloadedWhenMetaIsUnchanged() throws Exception {
		TANetworkUtils.cacheData(RuntimeEnvironment.getApplication(), THREE, PRIMARY_DATA);
		pref().edit().putString("modified_date", "{\"v\":1}").commit();
		put(META, "{\"v\":1}");
		put(DATA, channels("A|u", "B|u", "C|u"));
		start();
		awaitRows("NEWS24,SPORTS,MUSIC");
		awaitDownloads();
		assertEquals(THREE, cached());
		// Checking again after the downloads end proves that no late download replaced the cached
		// rows.
		assertEquals("NEWS24,SPORTS,MUSIC", rows(list));
	}

	/**
	 * Nothing is served on the primary host, so every start has to fall back to another source.
	 */
	@Test
	public void backupLinksAreTriedInOrder() throws Exception {
		put("backup1.example/app2/meta.txt", "{\"b\":1}");
		put("backup1.example/app2/app2_data.txt", channels("backup1|u", "backup1|u", "backup1|u"));
		put("backup2.example/app2/meta.txt", "{\"b\":2}");
		put("backup2.example/app2/app2_data.txt", channels("backup2|u", "backup2|u", "backup2|u"));
		put("backuplink.example/app2/link.txt", "http://backuplink.example/app2/moved.txt\n");
		put("backuplink.example/app2/moved.txt", channels("backuplink|u", "backuplink|u", "backuplink|u"));
		// In each round the data just shown is deleted and the cache is emptied, so the next start
		// must fall through to the next source in order. The last source serves a link file whose
		// first line names the real data file.
		for (String served : new String[] {"backup1", "backup2", "backuplink"}) {
			start();
			String name = served.toUpperCase();
			awaitRows(name + "," + name + "," + name);
			awaitDownloads();
			new File(root.getRoot(), served + ".example/app2/app2_data.txt").delete();
			// An empty cached string gives no rows, so the next round has to download.
			TANetworkUtils.cacheData(RuntimeEnvironment.getApplication(), "", PRIMARY_DATA);
		}
		// backuplink serves no meta, so the date saved in backup2's round is the one still stored.
		assertEquals("{\"b\":2}", pref().getString("modified_date", null));
	}

	@Test
	public void noDataGivesErrorDialogWhoseRetryDownloadsAndCancelCloses() throws Exception {
		// Nothing is served, so every request gets a 404 and the error dialog appears.
		start();
		await(() -> dialog() != null);
		assertEquals("Error Getting Data", shadowOf(dialog()).getTitle());
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		await(() -> dialog() == null);
		assertTrue(activity.isFinishing());

		start();
		await(() -> dialog() != null);
		// The files are written only after the dialog shows, so rows can come only from the
		// download that the retry starts.
		put(META, "{}");
		put(DATA, THREE);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitRows("NEWS24,SPORTS,MUSIC");
		assertFalse(activity.isFinishing());
	}

	@Test
	public void searchFiltersIgnoringCaseAndBackClearsItThenLeaves() throws Exception {
		put(META, "{}");
		put(DATA, THREE);
		start();
		awaitRows("NEWS24,SPORTS,MUSIC");
		EditText search = (EditText) activity.findViewById(R.id.search_element);
		// The leading space and the mixed case must still match only SPORTS.
		search.setText(" sPo");
		awaitRows("SPORTS");
		// The first back press clears the search and restores the full list without leaving; only
		// the second one finishes the activity.
		pressBack();
		assertEquals("", search.getText().toString());
		awaitRows("NEWS24,SPORTS,MUSIC");
		assertFalse(activity.isFinishing());
		pressBack();
		assertTrue(activity.isFinishing());
	}

	private void pressBack() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void adHolderFollowsMetaAndSavedSetting() throws Exception {
		// An "a" of 2 also counts as showing ads, and it is saved as show_ad true.
		put(META, "{\"a\":2}");
		put(DATA, THREE);
		start();
		awaitDownloads();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.in_mobi_adHolder).getVisibility());
		assertTrue(pref().getBoolean("show_ad", false));

		put(META, "{\"a\":0}");
		// The holder is still visible straight after start, because it follows the show_ad value
		// saved in the first round; only after the new meta is downloaded does show_ad become
		// false.
		start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.in_mobi_adHolder).getVisibility());
		awaitDownloads();
		assertFalse(pref().getBoolean("show_ad", true));
	}

	@Test
	public void metaRefreshDownloadsAgainOnResume() throws Exception {
		// With "r" set to 1, the activity downloads again on every resume.
		put(META, "{\"r\":1}");
		put(DATA, THREE);
		start();
		awaitRows("NEWS24,SPORTS,MUSIC");
		awaitDownloads();
		// The meta text changes as well, so the unchanged-meta check cannot keep the cached rows.
		put(META, "{\"r\":1,\"v\":2}");
		put(DATA, channels("A|u", "B|u", "C|u"));
		controller.pause().resume();
		awaitRows("A,B,C");
	}

	@Test
	public void menuButtonOpensMenuWhoseItemsRateAndShare() throws Exception {
		put(META, "{}");
		put(DATA, THREE);
		start();
		// Without a hardware menu key the action bar carries an overflow menu, which the custom
		// button must open.
		ShadowViewConfiguration.setHasPermanentMenuKey(false);
		ActionMenuView actionMenu = actionMenu(activity.getWindow().getDecorView());
		assertFalse(actionMenu.isOverflowMenuShowing());
		activity.findViewById(R.id.action_bar_button).performClick();
		// The overflow menu opens through posted work, so the looper is idled before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(actionMenu.isOverflowMenuShowing());
		Menu menu = shadowOf(activity).getOptionsMenu();
		assertEquals("Rate App", menu.getItem(0).getTitle());
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.ralberen.livetvhd", rate.getDataString());

		assertEquals("Share App", menu.getItem(1).getTitle());
		menu.performIdentifierAction(menu.getItem(1).getItemId(), 0);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Please Choose any One", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
	}

	/**
	 * Searches the view tree depth first and returns the first ActionMenuView it finds, or null;
	 * the loop stops at the first match, and a view that is not a group has no children to search.
	 */
	private static ActionMenuView actionMenu(View view) {
		if (view instanceof ActionMenuView) {
			return (ActionMenuView) view;
		}
		ActionMenuView found = null;
		for (int i = 0; view instanceof ViewGroup && found == null && i < ((ViewGroup) view).getChildCount(); i++) {
			found = actionMenu(((ViewGroup) view).getChildAt(i));
		}
		return found;
	}

	@Test
	public void tappedRowOpensPlayerWithItsDataAndAdSetting() throws Exception {
		put(META, "{\"a\":1}");
		// Row 1 has "a" set to 0 while the meta has "a" set to 1. The row's own value goes into
		// UrlData, and the meta-driven setting travels as the separate isShowAd extra.
		put(DATA, channels("One|u1", "Two|u2|0", "Three|u3"));
		Intent intent = tapRow(1);
		assertEquals(VideoViewDemo.class.getName(), intent.getComponent().getClassName());
		UrlData data = (UrlData) intent.getSerializableExtra("data");
		assertEquals("TWO", data.getName());
		assertEquals("u2", data.getUrl());
		assertEquals(0, data.isShowAd());
		assertTrue(intent.getBooleanExtra("isShowAd", false));
	}

	@Test
	public void parseDataNeedsMoreThanTwoEntriesWithNameAndUrl() throws Exception {
		start();
		// Two entries fail, an entry without a url fails, and text that is not JSON fails; three
		// complete entries pass.
		assertFalse(activity.parseData(channels("A|u", "B|u")));
		assertFalse(activity.parseData("[{\"name\":\"A\"}," + channels("B|u", "C|u").substring(1)));
		assertFalse(activity.parseData("not json"));
		assertTrue(activity.parseData(channels("A|u", "B|u", "C|u")));
	}

	@Test
	public void metaThatIsNotJsonOrLacksTheKeyShowsAdsAndDoesNotRefresh() {
		// Without setup no lifecycle method runs and nothing is downloaded; only the two meta
		// readers are called.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
		assertTrue(main.canDisplayAd("{}"));
		assertTrue(main.canDisplayAd("not json"));
		// A meta without the key, or one that is not JSON, gives no refresh on resume (0) and
		// still shows ads.
		assertEquals(0, main.isOnResumeRefresh("{}"));
		assertEquals(0, main.isOnResumeRefresh("not json"));
	}

	@Test
	public void cacheIsReplacedAndOnlyAnOkAnswerGivesData() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		TANetworkUtils.cacheData(context, "first, longer", "http://x/");
		// The shorter second write must replace the whole entry, so nothing of the first write may
		// remain.
		TANetworkUtils.cacheData(context, "second", "http://x/");
		assertEquals("second", TANetworkUtils.getCacheData(context, "http://x/").mData);
		// Nothing is served, so the server answers 404, and getDataFromServer gives null.
		assertNull(TANetworkUtils.getDataFromServer(context, PRIMARY_DATA, null, null, null));
	}
}
