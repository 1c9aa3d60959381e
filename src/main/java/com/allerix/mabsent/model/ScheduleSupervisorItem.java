/*
 * Holds one supervisor schedule row for ScheduleAdapter, which shows the date range, the
 * description and the result against the target.
 */
package com.allerix.mabsent.model;

/**
 * A supervisor schedule: visits to one customer between two dates, with a target and the result
 * so far.
 */
public class ScheduleSupervisorItem implements iScheduleItem {

	/**
	 * ScheduleAdapter casts any item whose getType is not ScheduleItem.TYPE to this class.
	 */
	public final static int TYPE = 2;

	private int id;
	private String customerName;
	private String customerAddress;
	/**
	 * Coordinates are kept as strings, as in ScheduleItem.
	 */
	private String customerLat;
	private String customerLong;
	/**
	 * The two dates are strings, joined as "start - end" in the row.
	 */
	private String dateStart;
	private String dateEnd;
	private String description;
	/**
	 * Shown as "Hasil : hasil / Target : target"; for example, 2 and 3 give "Hasil : 2 / Target :
	 * 3".
	 */
	private int target;
	private int hasil;

	/**
	 * Always 2, whatever the fields hold.
	 */
	@Override
	public int getType() {
		return TYPE;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getCustomerAddress() {
		return customerAddress;
	}
	public void setCustomerAddress(String customerAddress) {
		this.customerAddress = customerAddress;
	}
	public String getCustomerLat() {
		return customerLat;
	}
	public void setCustomerLat(String customerLat) {
		this.customerLat = customerLat;
	}
	public String getCustomerLong() {
		return customerLong;
	}
	public void setCustomerLong(String customerLong) {
		this.customerLong = customerLong;
	}
	public String getDateStart() {
		return dateStart;
	}
	public void setDateStart(String dateStart) {
		this.dateStart = dateStart;
	}
	public String getDateEnd() {
		return dateEnd;
	}
	public void setDateEnd(String dateEnd) {
		this.dateEnd = dateEnd;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getTarget() {
		return target;
	}
	public void setTarget(int target) {
		this.target = target;
	}
	public int getHasil() {
		return hasil;
	}
	public void setHasil(int hasil) {
		this.hasil = hasil;
	}
}
