/*
 * Holds a single department's code, cost center, id and description as public strings.
 */
package h2h.telenor.com.entities;

public class EntityDepartmentList {
	public EntityDepartmentList() {
	}

	public EntityDepartmentList(String code,String costcentr,String deptid,String desc) {
		Code=code;
		CostCenter=costcentr;
		DeptID=deptid;
		Description=desc;
	}
	public String Code;
	public String CostCenter;
	public String DeptID;
	public String Description;
}
