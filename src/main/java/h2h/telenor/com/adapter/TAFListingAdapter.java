/*
 * Lists travel requests from TAFListItem entries: it picks a travel icon from the status
 * description and shows id, cost, origin and destination regions, travel type and request date. It
 * uses the imageViewQueryRibbon and textViewTicketID ids for the icon and the id.
 */
package h2h.telenor.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import h2h.telenor.com.entities.TAFListItem;
import h2h.telenor.com.h2h.R;

import java.util.List;

public class TAFListingAdapter extends ArrayAdapter<TAFListItem> {
	private int layoutResource;
	private Context context;

	public TAFListingAdapter(Context context, int layoutResource,
			List<TAFListItem> taFListItemListObj) {
		super(context, layoutResource, taFListItemListObj);
		this.layoutResource = layoutResource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(getContext());
			view = layoutInflater.inflate(layoutResource, null);
		}
		TAFListItem taFListItemObj = getItem(position);
		if (taFListItemObj != null) {

			ImageView tafType = (ImageView) view
					.findViewById(R.id.imageViewQueryRibbon);
			TextView tafId = (TextView) view
					.findViewById(R.id.textViewTicketID);
			TextView tafcost = (TextView) view
					.findViewById(R.id.textViewCost);
			TextView taffrom = (TextView) view
					.findViewById(R.id.textViewfrom);
			TextView tafto = (TextView) view
					.findViewById(R.id.textViewto);
			TextView taftype = (TextView) view
					.findViewById(R.id.typeValue);
			TextView tafRequestDate = (TextView) view
					.findViewById(R.id.textViewtafRequestDate);

			// Matching is a case-sensitive substring test in a fixed order, and the first hit
			// wins: Submitted, Approved and Pending give travel_open, Rejected gives
			// travel_closed, and Arranged gives travel_progress. For example, 'Approved -
			// Arranged' shows travel_open because Approved is checked first. Any other status sets
			// no image, so a recycled row keeps its old icon.
			if (tafType != null) {
				if (taFListItemObj.StatusDesc.contains("Submitted")) {
					tafType.setImageResource(R.mipmap.travel_open);
				} else if (taFListItemObj.StatusDesc.contains("Approved")) {
					tafType.setImageResource(R.mipmap.travel_open);
				} else if (taFListItemObj.StatusDesc.contains("Pending")) {
					tafType.setImageResource(R.mipmap.travel_open);
				} else if (taFListItemObj.StatusDesc.contains("Rejected")) {
					tafType.setImageResource(R.mipmap.travel_closed);
				} else if (taFListItemObj.StatusDesc.contains("Arranged")) {
					tafType.setImageResource(R.mipmap.travel_progress);
				}
			}
			// The remaining fields are copied as given; only the views are null-checked, for
			// layouts that omit some ids.
			if (tafId != null) {
				tafId.setText(taFListItemObj.TAFId);
			}
			if (tafcost != null) {
				tafcost.setText(taFListItemObj.TravelCost);
			}

			if (taffrom != null) {
				taffrom.setText(taFListItemObj.fromRegion);
			}
			if (tafto != null) {
				tafto.setText(taFListItemObj.ToRegion);
			}

			if (taftype != null) {
				taftype.setText(taFListItemObj.TravelType);
			}
			if (tafRequestDate != null) {
				tafRequestDate.setText(taFListItemObj.RequestDate);
			}

		}
		return view;
	}
}
