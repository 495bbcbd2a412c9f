/*
 * Binds PendingTAFEntity items to rows showing process name, request and task dates, requester,
 * instance id and request id. Each view is filled only when the layout contains it.
 */
package h2h.telenor.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import h2h.telenor.com.entities.PendingTAFEntity;
import h2h.telenor.com.h2h.R;

import java.util.List;

public class PendingTAFAdapter extends ArrayAdapter<PendingTAFEntity> {
	private int layoutResource;
	private Context context;

	public PendingTAFAdapter(Context context, int layoutResource,
			List<PendingTAFEntity> pendingTAFEntitiesObj) {
		super(context, layoutResource, pendingTAFEntitiesObj);
		this.layoutResource = layoutResource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(getContext());
			view = layoutInflater.inflate(layoutResource, null);
		}
		// A null item leaves the row as it was inflated or as it was last bound.
		PendingTAFEntity pendingTAFEntityObj = getItem(position);
		if (pendingTAFEntityObj != null) {

			TextView mProcessname = (TextView) view
					.findViewById(R.id.textViewProcessName);
			TextView mRequestdate = (TextView) view
					.findViewById(R.id.textViewRequestdate);

			TextView mRequestedby = (TextView) view
					.findViewById(R.id.textViewRequestby);
			TextView mTaskdate = (TextView) view
					.findViewById(R.id.textViewTaskdate);
			TextView mTaskid = (TextView) view
					.findViewById(R.id.textViewActionTafId);

			TextView mInstanceid = (TextView) view
					.findViewById(R.id.textViewInstanceid);
			// The textViewDescription view holds the request id here, not a description.
			TextView mRequestid = (TextView) view
					.findViewById(R.id.textViewDescription);

			// Views missing from the inflated layout come back null from findViewById and are
			// skipped, so the layout decides which fields appear.
			if (mInstanceid != null) {
				mInstanceid.setText(pendingTAFEntityObj.Instanceid);
			}
			if (mProcessname != null) {
				mProcessname.setText(pendingTAFEntityObj.Processname);
			}
			if (mRequestdate != null) {
				mRequestdate.setText(pendingTAFEntityObj.Requestdate);
			}
			if (mRequestedby != null) {
				mRequestedby.setText(pendingTAFEntityObj.Requestedby);
			}
			if (mRequestid != null) {
				mRequestid.setText(pendingTAFEntityObj.Requestid);
			}
			if (mTaskdate != null) {
				mTaskdate.setText(pendingTAFEntityObj.Taskdate);
			}
			// The textViewActionTafId view is also filled from Requestid, so the same value
			// appears in two places when both ids exist.
			if (mTaskid != null) {

				mTaskid.setText(pendingTAFEntityObj.Requestid);
			}

		}
		return view;
	}
}
