/*
 * Fills a travel request detail row from TAFDetailEntity: hotel, total, official and personal
 * nights, justification, travel date, origin and destination cities, travel mode and flight
 * details. Each of the ten views is looked up by id and written only when the inflated layout
 * contains it, so the same adapter can back layouts that show a subset.
 */
package h2h.telenor.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import h2h.telenor.com.entities.TAFDetailEntity;
import h2h.telenor.com.h2h.R;

import java.util.List;

public class TAFDetailViewAdapter extends ArrayAdapter<TAFDetailEntity> {
	private int layoutResource;
	private Context context;

	public TAFDetailViewAdapter(Context context, int layoutResource,
			List<TAFDetailEntity> tafdetailEntitiesObj) {
		super(context, layoutResource, tafdetailEntitiesObj);
		this.layoutResource = layoutResource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A fresh row is inflated only when the list has no recycled view to offer; otherwise the
		// recycled row's text is overwritten field by field.
		if (view == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(getContext());
			view = layoutInflater.inflate(layoutResource, null);
		}
		TAFDetailEntity tafdetail = getItem(position);
		if (tafdetail != null) {

			TextView HotelName = (TextView) view
					.findViewById(R.id.textHotelNameValue);
			TextView NoOfNights = (TextView) view
					.findViewById(R.id.textTotalNoOfNightsValue);
			TextView OfficalNights = (TextView) view
					.findViewById(R.id.textOfficialValue);
			// The textReasonJustificationValue view is filled from OtherRequirement, and
			// R.id.traveldate from RequestDate, so the on-screen names differ from the entity's.
			TextView OtherRequirement = (TextView) view
					.findViewById(R.id.textReasonJustificationValue);
			TextView PersonalNights = (TextView) view
					.findViewById(R.id.textPersonalValue);
			TextView RequestDate = (TextView) view
					.findViewById(R.id.traveldate);
			TextView ToCity = (TextView) view.findViewById(R.id.textToValue);
			TextView TravelMode = (TextView) view
					.findViewById(R.id.textTravelModeValue);
			TextView flightDetail = (TextView) view
					.findViewById(R.id.textFlightNoOtherDetails);
			TextView fromCity = (TextView) view
					.findViewById(R.id.textFromValue);
			// Only the views are checked, since findViewById returns null for ids absent from the
			// layout; entity values are passed to setText as they are.
			if (HotelName != null) {
				HotelName.setText(tafdetail.HotelName);
			}
			if (NoOfNights != null) {
				NoOfNights.setText(tafdetail.NoOfNights);
			}
			if (OfficalNights != null) {
				OfficalNights.setText(tafdetail.OfficalNights);
			}
			if (OtherRequirement != null) {
				OtherRequirement.setText(tafdetail.OtherRequirement);
			}
			if (RequestDate != null) {
				RequestDate.setText(tafdetail.RequestDate);
			}
			if (ToCity != null) {
				ToCity.setText(tafdetail.ToCity);
			}
			if (flightDetail != null) {
				flightDetail.setText(tafdetail.flightDetail);
			}
			if (TravelMode != null) {
				TravelMode.setText(tafdetail.TravelMode);
			}
			if (fromCity != null) {
				fromCity.setText(tafdetail.fromCity);
			}
			if (PersonalNights != null) {
				PersonalNights.setText(tafdetail.PersonalNights);
			}

		}
		return view;
	}

}
