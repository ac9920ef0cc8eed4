// A plain stand-in for the maker's ad service, which is not rebuilt here: no network and no real ad. A request
// keeps its arguments as the loaded interstitial; displaying logs that one and clears it.
package com.dorvolix.advertising;

import android.app.Activity;
import android.util.Log;

public class AdvertisingActivity extends Activity
{
	private String loadedInterstitial;

	public void requestInterstitialAd(String packageName, String gender, int age, boolean option1, boolean option2)
	{
		loadedInterstitial = packageName + ", gender \"" + gender + "\", age " + age + ", " + option1 + ", " + option2;
	}

	public void displayInterstitialAd()
	{
		if (loadedInterstitial != null)
		{
			Log.i("AdvertisingActivity", "Interstitial displayed: " + loadedInterstitial);
			loadedInterstitial = null;
		}
	}
}
