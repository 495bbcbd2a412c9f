/*
 * Public string holder with the same shape as ActionStatusEntity, except that it has
 * JobtitleDescription where that class has ActionDescription. The empty constructor leaves every
 * field null.
 */
package h2h.telenor.com.entities;

public class ActionStatusTafEntity {

	public String NameDesignation;
	public String ActionTakenOn;
	public String QueryStatus;
	public String JobtitleDescription;
	public String Comments;

	public ActionStatusTafEntity() {
	}

	/**
	 * The fourth argument, named ActionDescription, is stored in JobtitleDescription.
	 */
	public ActionStatusTafEntity(String NameDesignation,String ActionTakenOn,String QueryStatus,String ActionDescription,String Comments) {
		this.NameDesignation = NameDesignation;
		this.ActionTakenOn = ActionTakenOn;
		this.QueryStatus = QueryStatus;
		this.JobtitleDescription = ActionDescription;
		this.Comments = Comments;

	}

}
