// Stand-in for the ads service's banner view: the ads service is not rebuilt here. It is a plain,
// empty view; no ad is fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void loadAd(AdRequest adRequest) {
	}

	// destroys the banner: it leaves the layout that holds it
	public void a() {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
	}
}
