/*
 * Sorts NearItem objects by ascending distance.
 */
package com.nortenex.mobile.ui.model;

import java.util.Comparator;

public class NearItemDistanceComparator implements Comparator<NearItem>{

	@Override
	public int compare(NearItem lhs, NearItem rhs) {
		// Each distance is cut to its int value before subtracting, so fractional values such as
		// 3.2 and 3.9 both become 3 and compare equal.
		return lhs.getDistance().intValue() - rhs.getDistance().intValue();
	}
	
}
