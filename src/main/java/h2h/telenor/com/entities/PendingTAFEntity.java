/*
 * Holds one pending task's instance id, process name, request date, requester, request id, task
 * date and task id as public strings. The full constructor takes them in field order.
 */
package h2h.telenor.com.entities;

public class PendingTAFEntity {

	public String Instanceid;
	public String Processname;
	public String Requestdate;
	public String Requestedby;
	public String Requestid;
	public String Taskdate;
	public String Taskid;

	public PendingTAFEntity() {
	}

	public PendingTAFEntity(String Instanceid,String Processname,String Requestdate,String Requestedby,String Requestid,String Taskdate,String Taskid) {
		this.Instanceid = Instanceid;
		this.Processname = Processname;
		this.Requestdate = Requestdate;
		this.Requestedby = Requestedby;
		this.Requestid = Requestid;
		this.Taskdate = Taskdate;
		this.Taskid = Taskid;

	}

}
