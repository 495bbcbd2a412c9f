/*
 * Fills employee listing rows with name, designation, code, mobile number, department and email
 * from EmpListingEntity items, reusing recycled row views where the list provides them.
 */
package h2h.telenor.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import h2h.telenor.com.entities.EmpListingEntity;
import h2h.telenor.com.h2h.R;

import java.util.List;

public class EmpListingAdapter extends ArrayAdapter<EmpListingEntity> {
	private int layoutResource;
	private Context context;

	public EmpListingAdapter(Context context, int layoutResource,
			List<EmpListingEntity> empListingEntitiesObj) {
		super(context, layoutResource, empListingEntitiesObj);
		this.layoutResource = layoutResource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(getContext());
			view = layoutInflater.inflate(layoutResource, null);
		}
		// getItem returns the entity at this position in the list passed to the constructor.
		EmpListingEntity EmpListItemObj = getItem(position);
		if (EmpListItemObj != null) {

			TextView name = (TextView) view.findViewById(R.id.textViewEmpName);
			TextView design = (TextView) view
					.findViewById(R.id.textViewEmpDesignation);
			TextView empcode = (TextView) view
					.findViewById(R.id.textViewEmpCode);

			TextView empphone = (TextView) view
					.findViewById(R.id.textViewEmpNumber);
			TextView depp = (TextView) view
					.findViewById(R.id.textviewdepartment);
			TextView email = (TextView) view
					.findViewById(R.id.textViewEmpEmail);
			// Each view is checked because findViewById returns null when the inflated layout
			// lacks that id, so one adapter can serve layouts that show only some of these fields;
			// the entity values themselves are not null-checked.
			if (name != null) {
				name.setText(EmpListItemObj.employee_nameField);
			}
			if (design != null) {
				design.setText(EmpListItemObj.designationField);
			}
			if (empcode != null) {
				empcode.setText(EmpListItemObj.employee_codeField);
			}
			if (empphone != null) {
				empphone.setText(EmpListItemObj.employee_mobileField);
			}
			if (depp != null) {
				depp.setText(EmpListItemObj.departmentField);
			}
			if (email != null) {
				email.setText(EmpListItemObj.email_addField);
			}

		}
		return view;
	}
}
