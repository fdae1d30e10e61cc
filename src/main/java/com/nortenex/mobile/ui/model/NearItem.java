/*
 * Place entry holding a boxed distance that stays null until set.
 */
package com.nortenex.mobile.ui.model;

/**
 * 附近地点
 */
public class NearItem {
	/** 距离（米） */
	private Double distance;

	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}
}
