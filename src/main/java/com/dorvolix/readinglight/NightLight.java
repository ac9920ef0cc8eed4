/*
 * Shows a full-screen solid color as a night light and keeps a wake lock while the activity is in
 * front. The color is kept in the default shared preferences under "color" and defaults to red.
 * Tapping the background opens a color picker; OK saves the new color and then fades to it or sets
 * it directly. OK and cancel both show an interstitial ad at most once every two minutes, then
 * request the next one.
 */
package com.dorvolix.readinglight;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import yuku.ambilwarna.AmbilWarnaDialog;

public class NightLight extends LocalAdvertisingActivity
	{
		
		private static final String COLOR_PREFERENCE_KEY = "color" ;
		
		boolean hasAdBeenDisplayed;
		
		private PowerManager.WakeLock wl;
		
		/**
		 * Hides the inherited field, which has the same value, so both classes use the same
		 * preference file.
		 */
		public static final String PREFS_NAME = "MyPrefsFile";

		/**
		 * Starts two minutes in the past so the first color choice can already show an ad: created
		 * at time t, the test t-120000+120000 < now holds as soon as any time has passed.
		 */
		long timeOfLastInterstitialAd = System.currentTimeMillis() - 120000; //2 minutes
		
		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// Keeps the screen on at full brightness and wakes it when acquired. It is released
			// in onPause and taken again in onResume.
			wl = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), "tag");
			// With reference counting off, one release frees the lock no matter how many acquires
			// came before, so this acquire and the one in onResume need no matching pair.
			wl.setReferenceCounted(false);
			wl.acquire();

			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			setContentView(R.layout.nightlight);

			RelativeLayout rl = (RelativeLayout) findViewById(R.id.nightLightLayout);

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			// The same key and red default are read again in userClickedBackground, so the picker
			// opens on the color shown here.
			int color = prefs.getInt(COLOR_PREFERENCE_KEY, Color.RED);

			rl.setBackgroundColor(color);

			Window window = getWindow();
			WindowManager.LayoutParams wlp = window.getAttributes();

			wlp.windowAnimations = R.style.NightlightActivityAnimation;


			hasAdBeenDisplayed = false;

			 
			requestLocalInterstitialAd();
			
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			// The flag defaults to true, so the prompt appears on every creation until Never
			// stores false.
			if (settings.getBoolean("showDownloadColorLight", true))
				showColorLight();
				
		}

		
		public void showColorLight()
		{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				
 
			// set title
			alertDialogBuilder.setTitle("Download Color Light?");
			
			// set dialog icon
			alertDialogBuilder.setIcon(R.drawable.color);
 
			// set dialog message
			alertDialogBuilder
					.setMessage(getString(R.string.no_longer_supported))
					.setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							
							Uri uri = Uri.parse("market://details?id=com.dorvolix.colorlight");
							if (uri != null) {
								Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
								// The store page is opened only when some activity resolves the
								// market URI, which avoids an ActivityNotFoundException when no
								// store app is installed.
								if (getPackageManager().queryIntentActivities(rateAppIntent, 0).size() > 0)
									startActivity(rateAppIntent);
							}
							
						}
					  })							
					  .setNeutralButton("Later", new DialogInterface.OnClickListener() {
		    				public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					})
					.setNegativeButton("Never", new DialogInterface.OnClickListener() {
		    				public void onClick(DialogInterface dialog, int id) {
		    					
		    					SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		    				    SharedPreferences.Editor editor = settings.edit();
		    				    editor.putBoolean("showDownloadColorLight", false);
		    				    editor.commit();
		    				    
							dialog.cancel();
						}
					}); 
				
				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
				
				alertDialog.show();

		}
		
		/**
		 * Uses the stored color rather than the view's current background, so the picker starts
		 * from the last saved choice even during a fade.
		 */
		public void userClickedBackground(View view)
		{

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			int color = prefs.getInt(COLOR_PREFERENCE_KEY, Color.RED);	
			onChooseColor(color);
			
		}
		
		public void onChooseColor(int color) 
		{
			// Captured so that onOk, whose own color parameter shadows this one, can fade from the
			// color the picker opened with.
			final int oldColor = color;
			
			AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color, new AmbilWarnaDialog.OnAmbilWarnaListener()
			{
		
				public void onOk(AmbilWarnaDialog dialog, int color)
				{
					// do something below with the selected color
		
					PreferenceManager.getDefaultSharedPreferences(NightLight.this).edit().putInt(COLOR_PREFERENCE_KEY, color).commit();
					
					// The test compares the api_version string resource with the level, not
					// Build.VERSION.SDK_INT, so that resource decides which branch runs.
					if(Integer.parseInt(getString(R.string.api_version)) >= Build.VERSION_CODES.HONEYCOMB)
					{
						animateBackground(color, oldColor);
					}
					else
					{
						RelativeLayout nightLightLayout = (RelativeLayout) findViewById(R.id.nightLightLayout);
						nightLightLayout.setBackgroundColor(color);
					}
								 					
					// Example: an ad shown at second 0 blocks further ads until second 120, so a
					// choice at second 90 shows none and one at second 121 shows an ad.
					if(timeOfLastInterstitialAd + 120000 < System.currentTimeMillis())
					{
						displayInterstitialAd();
						requestLocalInterstitialAd();
						timeOfLastInterstitialAd = System.currentTimeMillis();
					}
				}
		
				public void onCancel(AmbilWarnaDialog dialog)
				{
					// Cancelling follows the same two-minute rule, so simply closing the picker
					// can still bring up an ad.
					if(timeOfLastInterstitialAd + 120000 < System.currentTimeMillis())
					{
						displayInterstitialAd();
						requestLocalInterstitialAd();
						timeOfLastInterstitialAd = System.currentTimeMillis();
					}
				}
			});
			
			dialog.getDialog().setTitle(getString(R.string.textViewStep1Description));
					
			dialog.getDialog().getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
			
			dialog.show();
		}
		
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public void animateBackground(int newColor, int oldColor)
		{
			try
			{
				// Repeats the version test so the animator code, available only from Honeycomb,
				// does not run when the resource reports an older level.
				if(Integer.parseInt(getString(R.string.api_version)) >= Build.VERSION_CODES.HONEYCOMB)
				{
					// The fade runs from the old color to the new one over 3.1 seconds.
					@SuppressWarnings("null")
					ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), oldColor, newColor);
			
			
					colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
					{
		
						// Looked up once when the listener is built, not on every animation frame.
						RelativeLayout nightLightLayout = (RelativeLayout) findViewById(R.id.nightLightLayout);
		
						@Override
						public void onAnimationUpdate(ValueAnimator animator)
						{
							nightLightLayout.setBackgroundColor((Integer) animator.getAnimatedValue());
						}
			
					});
			
			
					colorAnimation.setDuration(3100);
					colorAnimation.start();
				}
			}
			catch(Exception e)
			{
				
			}

		}
		
		@Override
		public void onPause()
		{
			
			super.onPause();
			wl.release();
		
		}
		
		@Override
		public void onResume()
		{
			super.onResume();
			wl.acquire();
		}
		
		@Override
		public void onDestroy()
		{
			
			super.onDestroy();
	
			// The wake lock is not reference counted, so this release is safe after the one in
			// onPause.
			wl.release();
			
		}
	

		/**
		 * Forwards to the no-argument onStart and ignores both arguments.
		 */
		public void onStart(Intent intent, int startId)
		{
			super.onStart();
		}

}
