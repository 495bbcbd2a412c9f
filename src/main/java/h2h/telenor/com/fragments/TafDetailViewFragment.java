package h2h.telenor.com.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import h2h.telenor.com.adapter.ActionStatusTafAdapter;
import h2h.telenor.com.adapter.TAFDetailViewAdapter;
import h2h.telenor.com.entities.ActionStatusTafEntity;
import h2h.telenor.com.entities.TAFDetailEntity;
import h2h.telenor.com.h2h.DashboardActivity;
import h2h.telenor.com.h2h.R;
import h2h.telenor.com.helper.ServiceCalling;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fragment for viewing taf detail against listing.
 * The selected TafID is passed across to fetch detailed information on the screen.
 * A simple {@link Fragment} subclass.
 */
public class TafDetailViewFragment extends Fragment {
    private static String TafID;
    private static String response;
    private Spinner mSpinner;
    private TextView mtextTafTicketID;
    //Textview contain total cost estimated of Taf requested.
    private TextView textTotalCostCharged;
    //Textview contain total cost calculated of Taf requested.
    private TextView textTotalcalculatedCost;
    //Textview contain Estimated Advance of Taf requested.
    private TextView textEstimatedAdvanceValue;
    //Textview contain type of travel of Taf requested.
    private TextView textTrvelTypeValue;
    //Textview contain departure Date of Taf requested.
    private TextView textInitialDepartDateValue;
    //Textview contain Last return date of Taf requested.
    private TextView textLastReturnDateValue;
    //Image view that indicates status of Taf Request.
    private ImageView ribbonType;
    private GetTafDetail mAuthTask = null;

    //Progress dialog parameter
    private ProgressDialog pd;
    private OnFragmentInteractionListener mListener;

    public TafDetailViewFragment() {
        // Required empty public constructor
    }

    //the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ViewQueryFragment.
     */
    public static ViewQueryFragment newInstance(String param1, String param2) {
        ViewQueryFragment fragment = new ViewQueryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_taf_detail_view, container, false);
        //Reference for text views
        mtextTafTicketID = (TextView) view.findViewById(R.id.textTafTicketID);
        textTotalCostCharged = (TextView) view.findViewById(R.id.textTotalCostCharged);
        textTotalcalculatedCost = (TextView) view.findViewById(R.id.textTotalBalanceValue);
        textEstimatedAdvanceValue = (TextView) view.findViewById(R.id.textEstimatedAdvanceValue);
        textTrvelTypeValue = (TextView) view.findViewById(R.id.textTrvelTypeValue);
        textInitialDepartDateValue = (TextView)
                view.findViewById(R.id.textInitialDepartDateValue);
        //Final destination date taken from tag with name, textRequestDateValue.
        textLastReturnDateValue = (TextView) view.findViewById(R.id.textRequestDateValue);
        ribbonType = (ImageView) view.findViewById(R.id.imageActionIcon1);
        //TafID taken from DashboardActivity,
        // which is set on the listing item click.
        TafID = DashboardActivity.TafID;
        SharedPreferences sharedPref = this.getContext().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // A null TafID is sent as the quoted text "null".
        String jsonInput = "{\"TafID\":\"" + TafID + "\", \"EmpCode\":\"" + sharedPref.getString("EmpCode", null) + "\" ,\"Salt\": \"" + sharedPref.getString("Salt", null) + "\"}";
        mAuthTask = new GetTafDetail(jsonInput);
        mAuthTask.execute((Void) null);
        //Set Title of activity
        ((DashboardActivity) getActivity()).getSupportActionBar().setTitle("VIEW TAF");
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancel(false) lets an in-flight post finish. onCancelled then runs instead of
        // onPostExecute, so the destroyed views are never touched.
        if (mAuthTask != null) {
            mAuthTask.cancel(false);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /*
    Used to get Tafdetail listing from Server
     */
    public class GetTafDetail extends AsyncTask<Void, Void, Boolean> {
        private final String jsonInput;

        GetTafDetail(String json) {
            jsonInput = json;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // This is only effective if cancellation happened before the post begins. The post
                // itself is not interrupted.
                if (isCancelled()) {
                    return false;
                }
                ServiceCalling cl = new ServiceCalling();
                response = cl.post(getString(R.string.taf_service_ref) + getString(R.string.get_taf_detail), jsonInput);


            } catch (IOException e) {
                e.printStackTrace();
                response = null;
            }

            // True means a body arrived; a failed post clears an earlier TAF's reply. Whether it
            // parses into the expected fields is decided in onPostExecute.
            return response != null;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            if (success && mAuthTask != null) {
                ObjectMapper mapper = new ObjectMapper();
                try {
                    JsonNode rootObj = mapper.readTree(response);

                    // An empty body parses to a missing node.
                    if (!rootObj.isMissingNode()) {
                        // toString gives a node's JSON text, so numbers show as digits and strings
                        // keep their quotes. textValue, used for TravelType and tafInitialDate,
                        // gives unquoted text.
                        mtextTafTicketID.setText(rootObj.get("RequestId").toString());
                        textTotalCostCharged.setText(rootObj.get("TravelCost").toString());
                        textEstimatedAdvanceValue.setText(rootObj.get("AdvanceAmount").toString());
                        textTrvelTypeValue.setText(rootObj.get("TravelType").textValue());
                        textLastReturnDateValue.setText(rootObj.get("tafInitialDate").textValue());

                        // The balance is TravelCost minus AdvanceAmount; for example, 5000 - 1500
                        // shows 3500 and 5000.50 - 1500 shows 3500.50. Either may be a JSON number
                        // or a quoted one.
                        String totalCost = new BigDecimal(rootObj.get("TravelCost").asText()).subtract(new BigDecimal(rootObj.get("AdvanceAmount").asText())).toPlainString();
                        textTotalcalculatedCost.setText(totalCost);
                    }


                    //Initializing listview of TAf Detail
                    JsonNode jsonObj = rootObj.path("TafDetailList");

                    if (jsonObj != null) {
                        List<TAFDetailEntity> tafDetailObj = new ArrayList<TAFDetailEntity>();

                        try {
                            // If parsing fails, the list stays the empty ArrayList. On success it
                            // is fixed-size, backed by the array.
                            tafDetailObj = Arrays.asList(mapper.readValue(jsonObj.toString(), TAFDetailEntity[].class));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The first detail row's RequestDate is shown as the initial departure
                        // date. An empty list leaves that field unchanged.
                        if (!tafDetailObj.isEmpty()) {
                            textInitialDepartDateValue.setText(tafDetailObj.get(0).RequestDate.toString());
                        }
                        // Both lists are found through the activity rather than the inflated view,
                        // so the fragment's layout must already be attached.
                        ListView listView = (ListView) getActivity().findViewById(R.id.tafDetailListView);
                        TAFDetailViewAdapter tafDetailAdapterObj = new TAFDetailViewAdapter(getContext(), R.layout.taf_detail_list_item, tafDetailObj);
                        listView.setAdapter(tafDetailAdapterObj);
                    }
                    //Initializing listview of TAF ActionStatus

                    jsonObj = rootObj.path("TafHistoryList");

                    if (jsonObj != null) {
                        List<ActionStatusTafEntity> actionStatusObj = new ArrayList<ActionStatusTafEntity>();
                        try {
                            actionStatusObj = Arrays.asList(mapper.readValue(jsonObj.toString(), ActionStatusTafEntity[].class));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (ribbonType != null) {
                            // The ribbon reflects the last history entry only. Matching is by
                            // substring, and the first match in this order wins. Submitted,
                            // Approved and Pending show the open icon, Rejected shows closed, and
                            // Arranged shows in progress. A status matching none of these leaves
                            // the ribbon unchanged.
                            int count = actionStatusObj.size();
                            if (count > 0) {
                                if (actionStatusObj.get(count - 1).QueryStatus.contains("Submitted")) {
                                    ribbonType.setImageResource(R.mipmap.travel_open);
                                } else if (actionStatusObj.get(count - 1).QueryStatus.contains("Rejected")) {
                                    ribbonType.setImageResource(R.mipmap.travel_closed);
                                } else if (actionStatusObj.get(count - 1).QueryStatus.contains("Approved")) {
                                    ribbonType.setImageResource(R.mipmap.travel_open);
                                } else if (actionStatusObj.get(count - 1).QueryStatus.contains("Pending")) {
                                    ribbonType.setImageResource(R.mipmap.travel_open);
                                } else if (actionStatusObj.get(count - 1).QueryStatus.contains("Arranged")) {
                                    ribbonType.setImageResource(R.mipmap.travel_progress);
                                }
                            }
                        }


                        ListView listView = (ListView) getActivity().findViewById(R.id.listViewActionStatustaf);
                        ActionStatusTafAdapter actionStatusAdapterObj = new ActionStatusTafAdapter(getContext(), R.layout.action_status_list, actionStatusObj);
                        listView.setAdapter(actionStatusAdapterObj);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The dialog is dismissed on failure as well as on success, and by onCancelled.
            if (pd != null) {
                pd.dismiss();
            }
        }

        @Override
        protected void onCancelled() {
            mAuthTask = null;
            if (pd != null) {
                pd.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(getContext());
            // The cancel flag is not set here, so the dialog keeps the Dialog default and can be
            // cancelled by back press, which requests task cancellation.
            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mAuthTask != null) {
                        mAuthTask.cancel(false);
                    }

                }
            });
            pd.setMessage("Loading");
            pd.show();
        }
    }

}
