// Stand-in for the ads service's AdRequest: the ads service is not rebuilt here. A request holds
// nothing and nothing is fetched.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		// builds the request
		public AdRequest a() {
			return new AdRequest();
		}
	}
}
