/*
 * Holds a ticket's number, request date, description and event date as public strings, stored as
 * given. The empty constructor leaves all four null.
 */
package h2h.telenor.com.entities;

public class ApproveRejectEntity {

	public String TicketNumber;
	public String RequestDate;
	public String TicketDescription;
	public String EventDate;

	public ApproveRejectEntity() {
	}

	public ApproveRejectEntity(String TicketNumber,String RequestDate,String TicketDescription,String EventDate) {
		this.TicketNumber = TicketNumber;
		this.RequestDate = RequestDate;
		this.TicketDescription = TicketDescription;
		this.EventDate = EventDate;

	}

}
