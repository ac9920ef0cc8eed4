/*
 * Requests interstitial ads for this package, using the gender and age kept in the private
 * MyPrefsFile store.
 */
package com.dorvolix.readinglight;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvolix.advertising.AdvertisingActivity;

public class LocalAdvertisingActivity extends AdvertisingActivity
{
	public static final String PREFS_NAME = "MyPrefsFile";
	boolean proUser;
	public void determineIfProUser()
	{
		proUser = false;
	}
	
	public void requestLocalInterstitialAd()
	{
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		
		// Missing values fall back to an empty gender and an age of -1, and the two flags are
		// passed unchanged.
		requestInterstitialAd(getPackageName(), settings.getString("gender", ""), settings.getInt("age", -1), false, true);
	}
	
}
