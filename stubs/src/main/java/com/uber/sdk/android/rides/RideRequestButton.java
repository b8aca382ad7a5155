// Stand-in for the Uber rides SDK: RideRequestButton. Its child 0 is an UberButton;
// a tap opens the Uber app (deep link) with a ride request to the drop-off.
package com.uber.sdk.android.rides;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.uber.sdk.android.core.UberButton;
import com.uber.sdk.rides.client.ServerTokenSession;

public class RideRequestButton extends FrameLayout {

	private RideParameters rideParameters = null;
	private ServerTokenSession session = null;

	public RideRequestButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		UberButton button = new UberButton(context);
		addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getDeeplink()));
				intent.setPackage("com.ubercab");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
			}
		});
	}

	public void setRideParameters(RideParameters rideParameters) {
		this.rideParameters = rideParameters;
	}

	/**
	 * Here only the client id is read from the session, while the SDK's button can also use the
	 * session to load ride estimates.
	 */
	public void setSession(ServerTokenSession session) {
		this.session = session;
	}

	// uber://?action=setPickup&pickup=my_location&dropoff[...]=..&product_id=..&client_id=..
	private String getDeeplink() {
		StringBuilder sb = new StringBuilder("uber://?action=setPickup");
		if (rideParameters != null) {
			if (rideParameters.pickupToMyLocation)
				sb.append("&pickup=my_location");
			if (rideParameters.dropoffLatitude != null) {
				sb.append("&dropoff[latitude]=").append(Uri.encode(String.valueOf(rideParameters.dropoffLatitude)));
				sb.append("&dropoff[longitude]=").append(Uri.encode(String.valueOf(rideParameters.dropoffLongitude)));
			}
			if (rideParameters.dropoffNickname != null)
				sb.append("&dropoff[nickname]=").append(Uri.encode(rideParameters.dropoffNickname));
			if (rideParameters.dropoffAddress != null)
				sb.append("&dropoff[formatted_address]=").append(Uri.encode(rideParameters.dropoffAddress));
			if (rideParameters.productId != null)
				sb.append("&product_id=").append(Uri.encode(rideParameters.productId));
		}
		if (session != null && session.getConfiguration().getClientId() != null)
			sb.append("&client_id=").append(Uri.encode(session.getConfiguration().getClientId()));
		return sb.toString();
	}
}
