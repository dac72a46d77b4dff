// Stand-in for Google Play services' ad request. There is no ad server here, so a request carries
// nothing.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
