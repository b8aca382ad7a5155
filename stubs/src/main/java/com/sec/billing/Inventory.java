// Stand-in for the Google Play in-app billing helper: Inventory, the purchases owned (here none).
package com.sec.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	Inventory() {
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
