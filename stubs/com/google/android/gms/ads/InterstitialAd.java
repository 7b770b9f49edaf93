// Stand-in for the ads service's interstitial: the ads service is not rebuilt here. It keeps only
// whether an ad is loaded; nothing is fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
		loaded = true;
	}

	// whether an ad is loaded
	public boolean b() {
		return loaded;
	}

	// shows the loaded ad, which is then used up
	public void c() {
		loaded = false;
	}
}
