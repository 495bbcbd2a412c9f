/*
 * Holds the details of one travel request as eleven public strings, covering the hotel and night
 * counts, the route, travel mode, flight detail and status.
 */
package h2h.telenor.com.entities;

public class TAFDetailEntity {

	public String HotelName;
	/**
	 * Night counts are strings, so any sum needs parsing. Nothing here checks that the official
	 * and personal nights add up to NoOfNights.
	 */
	public String NoOfNights;
	public String OfficalNights;
	public String OtherRequirement;
	public String PersonalNights;
	public String RequestDate;
	public String ToCity;
	public String TravelMode;
	public String flightDetail;
	public String fromCity;
	public String tafStatus;

	public TAFDetailEntity() {
	}

	public TAFDetailEntity(String HotelName,String NoOfNights,String OfficalNights,String OtherRequirement,String PersonalNights,String RequestDate,String ToCity,String TravelMode,String flightDetail,String fromCity,String tafStatus) {
		this.HotelName = HotelName;
		this.NoOfNights = NoOfNights;
		this.OfficalNights = OfficalNights;
		this.OtherRequirement = OtherRequirement;
		this.PersonalNights = PersonalNights;
		this.RequestDate = RequestDate;
		this.ToCity = ToCity;
		this.TravelMode = TravelMode;
		this.flightDetail = flightDetail;
		this.fromCity = fromCity;
		this.tafStatus = tafStatus;

	}

}
