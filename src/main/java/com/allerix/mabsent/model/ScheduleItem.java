/*
 * Holds one field-staff schedule row as ScheduleAdapter reads it. For the int fields the adapter
 * tests only zero against nonzero. The strings are shown as given.
 */
package com.allerix.mabsent.model;

/**
 * A field-staff schedule: one customer visit on one date.
 */
public class ScheduleItem implements iScheduleItem {

	/**
	 * ScheduleAdapter compares getType with this value to choose the field-staff branch and its
	 * cast. It must differ from ScheduleSupervisorItem.TYPE.
	 */
	public final static int TYPE = 1;

	private String customerName;
	private String customerAddress;
	/**
	 * Coordinates are kept as strings and are not parsed here.
	 */
	private String customerLat;
	private String customerLong;
	private String timeStart;
	private String timeEnd;
	/**
	 * ScheduleAdapter shows "Sudah" for nonzero and "Belum" for zero, for both timeIn and timeOut.
	 */
	private int timeIn;
	private int timeOut;
	private String date;
	private String description;
	/**
	 * Each nonzero flag adds one status word to the row, in the order bolos, lupaAbsent, izin,
	 * libur.
	 */
	private int bolos;
	private int lupaAbsent;
	private int izin;
	private int libur;

	/**
	 * The value is fixed per class, so the adapter's cast follows the class and not any field.
	 */
	@Override
	public int getType() {
		return TYPE;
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
	public String getTimeStart() {
		return timeStart;
	}
	public void setTimeStart(String timeStart) {
		this.timeStart = timeStart;
	}
	public String getTimeEnd() {
		return timeEnd;
	}
	public void setTimeEnd(String timeEnd) {
		this.timeEnd = timeEnd;
	}
	public int getTimeIn() {
		return timeIn;
	}
	public void setTimeIn(int timeIn) {
		this.timeIn = timeIn;
	}
	public int getTimeOut() {
		return timeOut;
	}
	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getBolos() {
		return bolos;
	}
	public void setBolos(int bolos) {
		this.bolos = bolos;
	}
	public int getLupaAbsent() {
		return lupaAbsent;
	}
	public void setLupaAbsent(int lupaAbsent) {
		this.lupaAbsent = lupaAbsent;
	}
	public int getIzin() {
		return izin;
	}
	public void setIzin(int izin) {
		this.izin = izin;
	}
	public int getLibur() {
		return libur;
	}
	public void setLibur(int libur) {
		this.libur = libur;
	}
}
