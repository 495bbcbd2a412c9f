/*
 * Renders query tickets from E2EListItem entries: it picks a status ribbon image from the status
 * text and shows ticket id, created date, close date and description. When there is no close date,
 * the close-date view is hidden but still holds its place in the row.
 */
package h2h.telenor.com.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import h2h.telenor.com.entities.E2EListItem;
import h2h.telenor.com.h2h.R;

import java.util.List;

public class QueryListingAdapter extends ArrayAdapter<E2EListItem> {
	private int layoutResource;
	private Context context;

	public QueryListingAdapter(Context context, int layoutResource,
			List<E2EListItem> e2EListItemListObj) {
		super(context, layoutResource, e2EListItemListObj);
		this.layoutResource = layoutResource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(getContext());
			view = layoutInflater.inflate(layoutResource, null);
		}
		E2EListItem e2EListItemObj = getItem(position);
		if (e2EListItemObj != null) {

			ImageView ribbonType = (ImageView) view
					.findViewById(R.id.imageViewQueryRibbon);
			TextView ticketId = (TextView) view
					.findViewById(R.id.textViewTicketID);
			TextView reportedOn = (TextView) view
					.findViewById(R.id.textViewReportedOnValue);
			TextView closedOn = (TextView) view
					.findViewById(R.id.textViewClosedOnValue);
			TextView description = (TextView) view
					.findViewById(R.id.textViewDescription);

			if (ribbonType != null) {
				// Status matching ignores case and is tested in the order progress, closed, open,
				// so 'In Progress' gets the in-progress ribbon and 'Reopened' the open one. A
				// status matching none sets no image, so the row keeps the image it already had.
				if (e2EListItemObj.StatusId.toLowerCase().contains("progress")) {
					ribbonType.setImageResource(R.mipmap.ribbon_in_progress);
				} else if (e2EListItemObj.StatusId.toLowerCase().contains(
						"closed")) {
					ribbonType.setImageResource(R.mipmap.ribbon_closed);
				} else if (e2EListItemObj.StatusId.toLowerCase().contains(
						"open")) {
					ribbonType.setImageResource(R.mipmap.ribbon_open);
				}
			}
			if (ticketId != null) {
				ticketId.setText(e2EListItemObj.TicketId);
			}
			if (reportedOn != null) {
				reportedOn.setText(e2EListItemObj.CreatedDate);
			}
			if (closedOn != null) {
				// A close date made only of spaces counts as absent, just like null.
				if (e2EListItemObj.CloseDate != null
						&& !e2EListItemObj.CloseDate.trim().equals("")) {
					closedOn.setText(e2EListItemObj.CloseDate);
					closedOn.setVisibility(View.VISIBLE);
				} else {
					// With no date, hidden placeholder text is set and the view is made INVISIBLE
					// rather than GONE, so it keeps its space and the row layout does not shift.
					closedOn.setText(Html
							.fromHtml("<span style='visibility:hidden'>hello how are you how are</span>"));
					closedOn.setVisibility(View.INVISIBLE);
				}

			}
			if (description != null) {
				description.setText(e2EListItemObj.Description);
			}

		}
		return view;
	}

}
