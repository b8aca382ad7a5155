// Stand-in for the ad network behind Desktop_Activity.showAd(): the "ad" is a short toast.
package com.sec.ads;

import android.app.Activity;
import android.widget.Toast;

public class AdNetwork {

	public static void show(Activity activity) {
		Toast.makeText(activity, "Реклама", Toast.LENGTH_SHORT).show();
	}
}
