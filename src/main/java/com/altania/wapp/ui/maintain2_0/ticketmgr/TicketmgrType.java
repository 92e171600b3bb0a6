/*
 * Ticket list categories, each paired with a fixed integer code; UNDEFINED uses -1.
 */
package com.altania.wapp.ui.maintain2_0.ticketmgr;

public enum TicketmgrType {

	TODO(0),
	DONE(1),
	ALL(2),
	UNDEFINED(-1);

	private final int mTicketmgrType;

	private TicketmgrType(int iTicketmgrType){
		this.mTicketmgrType = iTicketmgrType;
	}

	public int getTicketmgrType(){
		return this.mTicketmgrType;
	}
}
