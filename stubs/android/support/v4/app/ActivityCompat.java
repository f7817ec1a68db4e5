/*
 * Stand-in for android.support.v4.app.ActivityCompat (support library), with only the members the
 * project calls. Maven Central serves only r7 of the support library, which lacks them. Each call
 * hands on to the Activity's own method, which every supported API level has.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ActivityCompat {

	protected ActivityCompat() {
	}

	/**
	 * Starts an activity with the given options (may be null).
	 */
	public static void startActivity(Activity activity, Intent intent, Bundle options) {
		// Always passes options to Activity.startActivity, with no API-level check as the support
		// library has.
		activity.startActivity(intent, options);
	}

	/**
	 * Starts an activity for a result with the given options (may be null).
	 */
	public static void startActivityForResult(Activity activity, Intent intent, int requestCode,
			Bundle options) {
		activity.startActivityForResult(intent, requestCode, options);
	}
}
