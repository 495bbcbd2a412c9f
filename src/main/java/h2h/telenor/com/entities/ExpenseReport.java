/*
 * Pairs an approved amount with a month as strings, with the same layout as BAFReport and
 * TAFReport.
 */
package h2h.telenor.com.entities;

public class ExpenseReport {

	public String Approved_Amount;
	public String Month;

	public ExpenseReport() {
	}

	public ExpenseReport(String Approved_Amount,String Month) {
		this.Approved_Amount = Approved_Amount;
		this.Month = Month;

	}

}
