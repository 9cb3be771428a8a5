package com.talsalia.RedDresses;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network's banner, which this project does not rebuild: it loads no ad and
 * leaves the ad area empty.
 */
public final class AdBanner {
	public static void load(Activity activity, LinearLayout adLayout) {
	}
}
