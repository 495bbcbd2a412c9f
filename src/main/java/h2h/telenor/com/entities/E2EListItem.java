/*
 * Holds one ticket's id, created and close dates, description and status id as public strings. The
 * empty constructor leaves every field null so they can be filled one by one.
 */
package h2h.telenor.com.entities;

public class E2EListItem {

	public String TicketId;
	public String CreatedDate;
	public String CloseDate;
	public String Description;
	public String StatusId;

	public E2EListItem() {
	}

	public E2EListItem(String TicketId,String CreatedDate,String CloseDate,String Description,String StatusId) {
		this.TicketId = TicketId;
		this.CreatedDate = CreatedDate;
		this.CloseDate = CloseDate;
		this.Description = Description;
		this.StatusId = StatusId;

	}

}
