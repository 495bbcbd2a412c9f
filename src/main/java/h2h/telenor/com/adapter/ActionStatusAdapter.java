/*
 * Binds ActionStatusEntity items to list rows, filling five text views with the name, action date,
 * action, status and comments. A row is reused when the list supplies a convertView and inflated
 * from the given layout otherwise.
 */
package h2h.telenor.com.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import h2h.telenor.com.entities.ActionStatusEntity;
import h2h.telenor.com.h2h.R;

import java.util.List;

public class ActionStatusAdapter extends ArrayAdapter<ActionStatusEntity> {
	private int layoutResource;
	private Context context;

	public ActionStatusAdapter(Context context, int layoutResource,
			List<ActionStatusEntity> actionStatusEntitiesObj) {
		super(context, layoutResource, actionStatusEntitiesObj);
		this.layoutResource = layoutResource;
	}

	/**
	 * A reused convertView still holds the previous item's text, so each value set here overwrites
	 * what that item left.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(getContext());
			view = layoutInflater.inflate(layoutResource, null);
		}
		ActionStatusEntity actionStatusEntitiesObj = getItem(position);
		if (actionStatusEntitiesObj != null) {

			TextView empName = (TextView) view
					.findViewById(R.id.textViewEmpNameDesValue);
			TextView actionDate = (TextView) view
					.findViewById(R.id.textViewActionDateValue);
			TextView status = (TextView) view
					.findViewById(R.id.textViewStatusValue);
			TextView actionDescription = (TextView) view
					.findViewById(R.id.textViewActionValue);
			TextView comments = (TextView) view
					.findViewById(R.id.textViewCommentsValue);
			// A null field skips the update, so a reused row keeps its earlier text for that
			// column; only comments are cleared explicitly below.
			if (actionStatusEntitiesObj.NameDesignation != null) {
				empName.setText(actionStatusEntitiesObj.NameDesignation);
			}
			if (actionStatusEntitiesObj.ActionTakenOn != null) {
				actionDate.setText(actionStatusEntitiesObj.ActionTakenOn);
			}
			
			if (actionStatusEntitiesObj.ActionDescription != null) {
				// HTML in the description is rendered and flattened to plain text, then exact
				// lowercase substrings are capitalised, e.g. 'Approved: true' becomes 'Approved:
				// True'; 'TRUE' is left as it is.
				String actionDesc =  Html.fromHtml(
						actionStatusEntitiesObj.ActionDescription)
				.toString().replace("false", "False");
				actionDesc = actionDesc.replace("true", "True");
				actionDescription.setText(actionDesc);
			}
			
			if (actionStatusEntitiesObj.QueryStatus != null) {
				status.setText(actionStatusEntitiesObj.QueryStatus);
			}
			if (actionStatusEntitiesObj.Comments != null) {
				// Comments keep their HTML styling because the Spanned result goes straight to
				// setText.
				comments.setText(Html.fromHtml(actionStatusEntitiesObj.Comments));
			} else {
				comments.setText("");
			}

		}
		return view;
	}

}
