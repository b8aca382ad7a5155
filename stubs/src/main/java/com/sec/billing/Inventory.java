// Stand-in for the Google Play in-app billing helper: Inventory, the purchases owned (here none).
package com.sec.billing;

public class Inventory {

	Inventory() {
	}

	public Purchase getPurchase(String sku) {
		// Always null here; the real inventory returns the purchase it owns.
		return null;
	}
}
