package com.sec;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The host's geocoder: knows a few places of Saint Petersburg and Moscow. */
@Implements(Geocoder.class)
public class HostGeocoder {
	/**
	 * Each row holds street, city, latitude, longitude.
	 */
	static final Object[][] PLACES = {
			{"Невский проспект, 28", "Санкт-Петербург", 59.9358, 30.3256},
			{"Дворцовая площадь, 2 (Эрмитаж)", "Санкт-Петербург", 59.9398, 30.3146},
			{"Красная площадь, 1", "Москва", 55.7539, 37.6208}};

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		List<Address> found = new ArrayList<>();
		for (Object[] place : PLACES) {
			// Within 0.01 degree on both axes: Host.location's 59.9358, 30.3256 finds the first
			// row.
			if (Math.abs((Double) place[2] - latitude) < 0.01 && Math.abs((Double) place[3] - longitude) < 0.01) {
				found.add(address(place));
			}
		}
		return found;
	}

	@Implementation
	protected List<Address> getFromLocationName(String name, int maxResults) {
		List<Address> found = new ArrayList<>();
		String[] words = name.toLowerCase().split(" ");
		for (Object[] place : PLACES) {
			String known = (place[0] + " " + place[1]).toLowerCase();
			for (String word : words) {
				// Words over three letters match by stem, their last two letters cut: «проспекта»
				// becomes «проспек», found in «невский проспект». Shorter words never match.
				if (word.length() > 3 && known.contains(word.substring(0, word.length() - 2))) {
					found.add(address(place));
					// A place is added once, however many words hit it.
					break;
				}
			}
		}
		return found;
	}

	static Address address(Object[] place) {
		Address address = new Address(new Locale("ru", "RU"));
		address.setAddressLine(0, place[0] + ", " + place[1]);
		address.setLocality((String) place[1]);
		address.setLatitude((Double) place[2]);
		address.setLongitude((Double) place[3]);
		return address;
	}
}
