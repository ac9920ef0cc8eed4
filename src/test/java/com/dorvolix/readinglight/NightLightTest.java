package com.dorvolix.readinglight;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int button)
	{
		dialog.getButton(button).performClick();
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
		assertEquals(0xffff0000, background(activity));
		assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(R.style.NightlightActivityAnimation, window.getAttributes().windowAnimations);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("color", 0xff0000ff).commit();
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
		assertEquals(240, hue.getProgress());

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
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("color"));
		assertEquals(0xffff0000, background(activity));
	}

	@Test
	public void interstitialAtMostOncePerTwoMinutes()
	{
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0).edit()
				.putString("gender", "f").putInt("age", 30).commit();
		NightLight activity = launch().get();
		press(tapBackground(activity), DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, interstitials());
		press(tapBackground(activity), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, interstitials());

		activity.timeOfLastInterstitialAd -= 120001;
		press(tapBackground(activity), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, interstitials());
		press(tapBackground(activity), DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, interstitials());
	}

	@Test
	public void leavingReleasesTheWakeLock()
	{
		ActivityController<NightLight> controller = launch();
		controller.pause().stop().destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
