package com.zalneren.eshiwuyou.bean;

/**
 * Data of /i/demand_detail.php: {"demand": {...}}.
 */
public class DemandDetail {

	private Demand demand;

	public Demand getDemand() {
		return demand;
	}
}
