/*
 * Holds one travel request row as strings: cost, type, date, from and to regions, status text and
 * id.
 */
package h2h.telenor.com.entities;

public class TAFListItem {

	public String TravelCost;
	public String TravelType;
	public String RequestDate;
	public String fromRegion;
	public String ToRegion;
	public String StatusDesc;
	public String TAFId;

	public TAFListItem() {
	}

	/**
	 * The last two arguments, desc and tafid, are stored in StatusDesc and TAFId.
	 */
	public TAFListItem(String TravelCost,String TravelType,String RequestDate,String fromRegion,String ToRegion,String desc,String tafid) {
		this.TravelCost = TravelCost;
		this.TravelType = TravelType;
		this.RequestDate = RequestDate;
		this.fromRegion = fromRegion;
		this.ToRegion = ToRegion;
		this.StatusDesc = desc;
		this.TAFId =tafid;

	}

}
