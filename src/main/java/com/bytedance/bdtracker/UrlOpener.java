/*
 * Holds a URL and opens it with an ACTION_VIEW intent; while the URL is null, openUrl does
 * nothing.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

final class UrlOpener {

	private String url;

	final void setUrl(String url) {
		this.url = url;
	}

	final void openUrl(Context context) {
		if (url != null) {
			// FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity context such as the
			// application context.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

}
