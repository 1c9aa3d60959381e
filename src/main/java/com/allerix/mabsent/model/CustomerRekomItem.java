/*
 * Plain holder for a recommendation text and its time, both kept as strings.
 */
package com.allerix.mabsent.model;

public class CustomerRekomItem {

	private String rekom;
	private String time;

	public String getRekom() {
		return rekom;
	}
	public void setRekom(String rekom) {
		this.rekom = rekom;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
