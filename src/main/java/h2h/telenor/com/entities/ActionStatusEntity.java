/*
 * Plain holder of five public string fields describing one action. The full constructor takes them
 * in declaration order; the empty one leaves all of them null.
 */
package h2h.telenor.com.entities;

public class ActionStatusEntity {

	public String NameDesignation;
	public String ActionTakenOn;
	public String QueryStatus;
	public String ActionDescription;
	public String Comments;

	public ActionStatusEntity() {
	}

	public ActionStatusEntity(String NameDesignation,String ActionTakenOn,String QueryStatus,String ActionDescription,String Comments) {
		this.NameDesignation = NameDesignation;
		this.ActionTakenOn = ActionTakenOn;
		this.QueryStatus = QueryStatus;
		this.ActionDescription = ActionDescription;
		this.Comments = Comments;

	}

}
