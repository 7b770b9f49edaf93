// Stand-in for the ads service's AdSize: the ads service is not rebuilt here. The sizes are only
// told apart by which one the game picks.
package com.google.android.gms.ads;

public class AdSize {

	// banner for normal screens
	public static final AdSize g = new AdSize();
	// banner for large screens, and xlarge ones in portrait
	public static final AdSize j = new AdSize();
	// banner for xlarge screens in landscape
	public static final AdSize k = new AdSize();

	private AdSize() {
	}
}
