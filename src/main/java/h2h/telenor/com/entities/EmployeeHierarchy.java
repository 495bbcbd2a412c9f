/*
 * Holds one employee's hierarchy entry as seven public strings, with arguments in field order.
 * Level is a string, so "10" sorts before "2" unless it is parsed first.
 */
package h2h.telenor.com.entities;

public class EmployeeHierarchy {

	public String Designation;
	public String Email;
	public String Emp_name;
	public String Employee_code;
	public String Employee_id;
	public String Level;
	public String Phone;

	public EmployeeHierarchy() {
	}

	public EmployeeHierarchy(String Designation,String Email,String Emp_name,String Employee_code,String Employee_id,String Level,String Phone) {
		this.Designation = Designation;
		this.Email = Email;
		this.Emp_name = Emp_name;
		this.Employee_code = Employee_code;
		this.Employee_id = Employee_id;
		this.Level = Level;
		this.Phone = Phone;
	}

}
