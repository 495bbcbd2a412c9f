/*
 * Holds one employee's listing as fourteen public strings: city, department, code and id,
 * designation, contact details, sub type, job group, three search keys and a supervisory id.
 * Values are stored exactly as given, with no checks or trimming.
 */
package h2h.telenor.com.entities;

public class EmpListingEntity {

	public String city_nameField;
	public String departmentField;
	public String employee_codeField;
	public String designationField;
	public String email_addField;
	public String employee_idField;
	public String employee_mobileField;
	public String employee_nameField;
	public String employee_sub_type_idField;
	public String jobgroupField;
	public String searchkeyField;
	public String searchkeycellField;
	public String searchkeyshortField;
	public String supervisory_idField;

	public EmpListingEntity() {
	}

	/**
	 * Argument order differs from field order: the third argument is designationField, the fifth
	 * employee_idField and the sixth employee_codeField. Since every argument is a String, a
	 * swapped call still compiles, so callers must follow this parameter list.
	 */
	public EmpListingEntity(String city_nameField, String departmentField,
			String designationField, String email_addField,
			String employee_idField, String employee_codeField,
			String employee_mobileField, String employee_nameField,
			String employee_sub_type_idField, String jobgroupField,
			String searchkeyField, String searchkeycellField,
			String searchkeyshortField, String supervisory_idField) {
		this.city_nameField = city_nameField;
		this.departmentField = departmentField;
		this.employee_codeField = employee_codeField;
		this.designationField = designationField;
		this.email_addField = email_addField;
		this.employee_idField = employee_idField;
		this.employee_mobileField = employee_mobileField;
		this.employee_nameField = employee_nameField;
		this.employee_sub_type_idField = employee_sub_type_idField;
		this.jobgroupField = jobgroupField;
		this.searchkeyField = searchkeyField;
		this.searchkeycellField = searchkeycellField;
		this.searchkeyshortField = searchkeyshortField;
		this.supervisory_idField = supervisory_idField;

	}

}
