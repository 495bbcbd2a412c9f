/*
 * Binds ActionStatusTafEntity items to list rows using the same five view ids as
 * ActionStatusAdapter, but fills the action column from the job-title description rendered as
 * HTML.
 */
package h2h.telenor.com.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import h2h.telenor.com.entities.ActionStatusTafEntity;
import h2h.telenor.com.h2h.R;

import java.util.List;

public class ActionStatusTafAdapter extends
		ArrayAdapter<ActionStatusTafEntity> {

	private int layoutResource;
	private Context context;

	public ActionStatusTafAdapter(Context context, int layoutResource,
			List<ActionStatusTafEntity> actionStatusEntitiesObj) {
		super(context, layoutResource, actionStatusEntitiesObj);
		this.layoutResource = layoutResource;
	}

	/**
	 * A row is inflated only when no recycled convertView is offered; with a null parent, the
	 * inflated root gets no layout params from the list.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(getContext());
			view = layoutInflater.inflate(layoutResource, null);
		}
		ActionStatusTafEntity actionStatusEntitiesObj = getItem(position);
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
			// A null entity field skips the update, so a reused row keeps its earlier text for
			// that column; only comments are reset to empty.
			if (actionStatusEntitiesObj.NameDesignation != null) {
				empName.setText(actionStatusEntitiesObj.NameDesignation);
			}
			if (actionStatusEntitiesObj.ActionTakenOn != null) {
				actionDate.setText(actionStatusEntitiesObj.ActionTakenOn);
			}
			if (actionStatusEntitiesObj.JobtitleDescription != null) {
				// The job-title description is shown as styled HTML, not flattened to plain text
				// as in ActionStatusAdapter.
				actionDescription.setText(Html
						.fromHtml(actionStatusEntitiesObj.JobtitleDescription));
			}
			if (actionStatusEntitiesObj.QueryStatus != null) {
				status.setText(actionStatusEntitiesObj.QueryStatus);
			}
			if (actionStatusEntitiesObj.Comments != null) {
				comments.setText(Html
						.fromHtml(actionStatusEntitiesObj.Comments));
			} else {
				comments.setText("");
			}

		}
		return view;

	}
}
