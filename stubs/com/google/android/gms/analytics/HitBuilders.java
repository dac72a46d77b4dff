// Stand-in for Google Play services' analytics hit builders: a screen view hit as a map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static class ScreenViewBuilder {
		public Map<String, String> build() {
			Map<String, String> hit = new HashMap<String, String>();
			hit.put("type", "screenview");
			return hit;
		}
	}

	/** The older name of ScreenViewBuilder. */
	public static class AppViewBuilder extends ScreenViewBuilder {
	}
}
