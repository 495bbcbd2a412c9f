/*
 * Shows employees from an EmployeeHierarchy list with name and designation, and makes each row's
 * call icon open the dialer with that employee's phone number. Unlike the other adapters, it keeps
 * the constructor's Context, which the click handler uses to start the dialer and show a toast.
 */
package h2h.telenor.com.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import h2h.telenor.com.entities.EmployeeHierarchy;
import h2h.telenor.com.h2h.R;

import java.util.List;

public class EmployeeOrgAdapter extends ArrayAdapter<EmployeeHierarchy> {
	private int layoutResource;
	private Context context;

	public EmployeeOrgAdapter(Context context, int layoutResource,
			List<EmployeeHierarchy> employeeHierarchiesObj) {
		super(context, layoutResource, employeeHierarchiesObj);
		this.layoutResource = layoutResource;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(getContext());
			view = layoutInflater.inflate(layoutResource, null);
		}

		final EmployeeHierarchy employeeHierarchyObj = getItem(position);
		if (employeeHierarchyObj != null) {

			TextView empName = (TextView) view
					.findViewById(R.id.textViewEmpName);
			TextView designation = (TextView) view
					.findViewById(R.id.textViewDesignation);
			ImageView imgCall = (ImageView) view.findViewById(R.id.imgcall);

			// A new listener is attached on every bind, replacing the one from the row's previous
			// item. It captures the final employeeHierarchyObj, so a tap dials the employee
			// currently shown.
			imgCall.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Dashes are stripped before the URI is built, e.g. '042-111-222' becomes
					// 'tel:042111222'.
					String number = employeeHierarchyObj.Phone.replace("-",
							"");
					number = "tel:" + number;
					// ACTION_DIAL opens the dialer with the number filled in but does not place
					// the call; if no app can handle it, a toast is shown instead.
					Intent in = new Intent(Intent.ACTION_DIAL,
							Uri.parse(number));
					try {
						context.startActivity(in);
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(context, "Unable to Call",
								Toast.LENGTH_SHORT).show();
					}

				}
			});

			if (employeeHierarchyObj.Emp_name != null) {
				empName.setText(employeeHierarchyObj.Emp_name);
			}
			if (employeeHierarchyObj.Designation != null) {
				designation.setText(employeeHierarchyObj.Designation);
			}

		}
		return view;
	}

}
