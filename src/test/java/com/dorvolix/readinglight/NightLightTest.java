/*
 * Drives NightLight through Robolectric as a user would: each test launches it from the launcher
 * intent, taps the background to open the colour picker, presses dialog buttons and idles the main
 * looper. It then checks the saved "color" preference, the background colour, the wake lock,
 * started activities and the interstitial lines the ad stub logs. Preferences, dialogs and logs
 * start empty in each test, so a test stores any colour or profile before launching.
 */
package com.dorvolix.readinglight;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NightLightTest
{
	/**
	 * The package name is written out, so it must match the app's; setup() takes the activity to
	 * resumed, so any dialog it shows at start already exists on return.
	 */
	private ActivityController<NightLight> launch()
	{
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dorvolix.readinglight");
		return Robolectric.buildActivity(NightLight.class, intent).setup();
	}

	private static int background(NightLight activity)
	{
		return ((ColorDrawable) activity.findViewById(R.id.nightLightLayout).getBackground()).getColor();
	}

	private static AlertDialog tapBackground(NightLight activity)
	{
		activity.findViewById(R.id.nightLightLayout).performClick();
		// Returns the most recently created dialog, which is the picker only because the tap made
		// one after the start-up notice.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int button)
	{
		dialog.getButton(button).performClick();
		// Idling runs what the click posted to the main thread, so the assertions see its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int interstitials()
	{
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdvertisingActivity"))
			count += item.msg.contains("gender \"f\", age 30") ? 1 : 0;
		return count;
	}

	@Test
	public void launchShowsSavedColourFullScreenAndKeepsScreenOn()
	{
		NightLight activity = launch().get();
		Window window = activity.getWindow();
		// With no saved "color" the background is opaque red.
		assertEquals(0xffff0000, background(activity));
		assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(R.style.NightlightActivityAnimation, window.getAttributes().windowAnimations);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("color", 0xff0000ff).commit();
		// A second launch shows the newly saved blue, so the colour is read at each launch.
		assertEquals(0xff0000ff, background(launch().get()));
	}

	@Test
	public void okSavesThePickedColourAndFadesToIt()
	{
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("color", 0xff0000ff).commit();
		NightLight activity = launch().get();
		AlertDialog picker = tapBackground(activity);
		assertTrue(picker.isShowing());
		assertEquals(activity.getString(R.string.textViewStep1Description), shadowOf(picker).getTitle());
		assertEquals(R.style.PauseDialogAnimation, picker.getWindow().getAttributes().windowAnimations);
		SeekBar hue = (SeekBar) ((ViewGroup) shadowOf(picker).getView()).getChildAt(1);
		// Saved blue 0xff0000ff has hue 240 degrees; child 0 of the picker is its preview and
		// child 1 is the hue bar.
		assertEquals(240, hue.getProgress());

		// Hue 120 at full saturation and value is pure green, 0xff00ff00.
		hue.setProgress(120);
		press(picker, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0xff00ff00, PreferenceManager.getDefaultSharedPreferences(activity).getInt("color", 0));
		assertEquals(0xff00ff00, background(activity));
	}

	@Test
	public void cancelSavesNothing()
	{
		NightLight activity = launch().get();
		AlertDialog picker = tapBackground(activity);
		((SeekBar) ((ViewGroup) shadowOf(picker).getView()).getChildAt(1)).setProgress(120);
		press(picker, DialogInterface.BUTTON_NEGATIVE);
		// Cancelling leaves the key absent rather than setting it to any value.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("color"));
		assertEquals(0xffff0000, background(activity));
	}

	@Test
	public void interstitialAtMostOncePerTwoMinutes()
	{
		// Gives the ad requests gender f and age 30, the profile interstitials() counts.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0).edit()
				.putString("gender", "f").putInt("age", 30).commit();
		NightLight activity = launch().get();
		press(tapBackground(activity), DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, interstitials());
		// A second close right after the first shows no ad.
		press(tapBackground(activity), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, interstitials());

		// Pushing the last-ad time back 120001 ms, one past two minutes, reopens the window; the
		// field is reachable from this package.
		activity.timeOfLastInterstitialAd -= 120001;
		press(tapBackground(activity), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, interstitials());
		// That cancel started a new two-minute window, so this OK shows none.
		press(tapBackground(activity), DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, interstitials());
	}

	@Test
	public void noticeLaterClosesIt()
	{
		launch();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		assertEquals("Download Color Light?", shadowOf(notice).getTitle());
		press(notice, DialogInterface.BUTTON_NEUTRAL);
		assertFalse(notice.isShowing());
	}

	@Test
	public void noticeNeverClosesItForGood()
	{
		launch();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		press(notice, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(notice.isShowing());
		launch();
		// No new dialog was created on relaunch, so the "never" choice persisted.
		assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void noticeYesOpensTheStoreOnlyWhenSomeActivityCanHandleIt()
	{
		NightLight activity = launch().get();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// With nothing able to handle the store link, Yes starts no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());

		Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dorvolix.colorlight"));
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "store";
		info.activityInfo.name = "store.Details";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, info);
		// Relaunches because the first notice is already closed; this one's Yes finds the
		// registered handler.
		activity = launch().get();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(store.getData(), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void leavingReleasesTheWakeLock()
	{
		ActivityController<NightLight> controller = launch();
		// Stopping releases the lock, resuming takes it again and destroying releases it; each
		// check reads the most recently created lock.
		controller.pause().stop();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.restart().resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.pause().stop().destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
