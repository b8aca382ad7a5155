// Stand-in for the Uber rides SDK: RideParameters, the pickup, drop-off and product of a ride.
package com.uber.sdk.android.rides;

public class RideParameters {

	final boolean pickupToMyLocation;
	final String productId;
	final Double dropoffLatitude;
	final Double dropoffLongitude;
	final String dropoffNickname;
	final String dropoffAddress;

	private RideParameters(Builder b) {
		pickupToMyLocation = b.pickupToMyLocation;
		productId = b.productId;
		dropoffLatitude = b.dropoffLatitude;
		dropoffLongitude = b.dropoffLongitude;
		dropoffNickname = b.dropoffNickname;
		dropoffAddress = b.dropoffAddress;
	}

	public static class Builder {

		private boolean pickupToMyLocation = false;
		private String productId;
		private Double dropoffLatitude;
		private Double dropoffLongitude;
		private String dropoffNickname;
		private String dropoffAddress;

		public Builder setPickupToMyLocation() {
			pickupToMyLocation = true;
			return this;
		}

		public Builder setProductId(String productId) {
			this.productId = productId;
			return this;
		}

		public Builder setDropoffLocation(double latitude, double longitude, String nickname, String address) {
			dropoffLatitude = latitude;
			dropoffLongitude = longitude;
			dropoffNickname = nickname;
			dropoffAddress = address;
			return this;
		}

		public RideParameters build() {
			return new RideParameters(this);
		}
	}
}
