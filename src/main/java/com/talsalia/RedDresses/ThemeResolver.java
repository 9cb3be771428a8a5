package com.talsalia.RedDresses;

import android.content.Context;

public final class ThemeResolver {
	/**
	 * Returns the resource id of the theme the context runs with: the application's theme from
	 * the manifest.
	 */
	public static int resolve(Context context) {
		return context.getApplicationInfo().theme;
	}
}
