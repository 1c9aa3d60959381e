/*
 * Implemented by schedule list items that report an int type.
 */
package com.allerix.mabsent.model;

public interface iScheduleItem {

	public int getType();
	
}
