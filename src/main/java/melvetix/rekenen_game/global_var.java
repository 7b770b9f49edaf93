package melvetix.rekenen_game;

import android.app.Application;

/**
 * The application. It holds the settings of this build: the store it is made for and the ads it
 * shows. A build for another store changes storeName.
 */
public class global_var extends Application {

	// "GOOGLE", "AMAZON" or "SAMSUNG"; MainActivity picks the store pages and about screen by it
	public String storeName = "GOOGLE";
	
	// false leaves out the banner and the interstitial
	public boolean adsEnabled = true;
	
	public String bannerAdUnitId = "banner-ad-unit-id";
	public String interstitialAdUnitId = "interstitial-ad-unit-id";

	public boolean b() {
		return adsEnabled;
	}

	public String c() {
		return bannerAdUnitId;
	}

	public String d() {
		return interstitialAdUnitId;
	}

	public String e() {
		return storeName;
	}
}
