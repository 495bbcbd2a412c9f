/*
 * Shows the signed-in employee's pending actions. Creating the view builds a JSON request from the
 * stored EmpID, EmpCode and Salt and starts GetPendingTAFInfo, which posts it on a background
 * thread behind a cancelable progress dialog. Back on the UI thread, the reply's TotalTAFPending
 * text fills the count view. TafPendingActionList is mapped to PendingTAFEntity objects for a
 * PendingTAFAdapter on the activity's list view; an empty array shows the empty view and a toast
 * instead. The raw reply sits in a static field that the background and UI steps share, and
 * destroying the view or cancelling the dialog cancels the task.
 */
package h2h.telenor.com.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import h2h.telenor.com.adapter.PendingTAFAdapter;
import h2h.telenor.com.entities.PendingTAFEntity;
import h2h.telenor.com.h2h.DashboardActivity;
import h2h.telenor.com.h2h.R;
import h2h.telenor.com.helper.ServiceCalling;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The host must implement OnFragmentInteractionListener, because onAttach throws otherwise, and
 * must be a DashboardActivity with a support action bar, because onCreateView casts to it.
 */
public class ApproveRejectFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private TextView mInstanceid;
    private TextView mRequestid;
    private TextView mtextViewTicketID;
    private static String TicketID  ;
    private Spinner mSpinner;
    private TextView mTafPendingCount;
    private TextView mProcessname;
    private TextView mRequestdate;
    private TextView mRequestedby;
    private TextView mTaskdate;
    private TextView mTaskid;
    /**
     * The fetch in flight. onCancelled sets it to null, and onPostExecute checks it so a cancelled
     * task's reply is never drawn.
     */
    private GetPendingTAFInfo mAuthTask = null;

    private ProgressDialog pd;
    /**
     * Static, so every instance of this fragment shares it. doInBackground writes it and
     * onPostExecute reads it.
     */
    private static String response = null;


    /**
     * Both strings go into the arguments Bundle so they survive re-creation. onCreate reads them
     * back, and without arguments mParam1 and mParam2 stay null.
     */
    public static ApproveRejectFragment newInstance(String param1, String param2) {
        ApproveRejectFragment fragment = new ApproveRejectFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_approve_reject, container, false);

        mTafPendingCount =(TextView) view.findViewById(R.id.textCountOfActionPending);
        mtextViewTicketID =(TextView) view.findViewById(R.id.textViewTicketID);
        mProcessname = (TextView) view.findViewById(R.id.textViewProcessName);
        mRequestdate = (TextView) view.findViewById(R.id.textViewRequestdate);
        mRequestedby = (TextView) view.findViewById(R.id.textViewRequestby);
        mTaskdate =  (TextView) view.findViewById(R.id.textViewTaskdate);
        mTaskid =    (TextView) view.findViewById(R.id.textViewActionTafId);
        mInstanceid = (TextView) view.findViewById(R.id.textViewInstanceid);

        SharedPreferences sharedPref = getContext().getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        // EmpID must be a decimal integer string, since Integer.parseInt throws
        // NumberFormatException on a missing (null) or non-numeric value. Parsing then re-quoting
        // normalises it, so a stored "007" is sent as "7". Other values are concatenated as they
        // are, and a missing one becomes the text null.
        String jsonInput = "{" + "\"EmpID\":" + "\"" + Integer.parseInt(sharedPref.getString("EmpID", null)) + "\"" + "," + "\"EmpCode\":" + "\"" + sharedPref.getString("EmpCode", null) + "\"" + " ," + "\"Salt\": " + "\"" + sharedPref.getString("Salt", null)  + "\"" + "}";

        ((DashboardActivity)getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">Pending Actions</font>"));
        ((DashboardActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e84989")));


        // Starts on every view creation, so returning to this screen fetches again. It must start
        // after the views above are found, because onPostExecute writes to them.
        mAuthTask = new GetPendingTAFInfo(jsonInput);
        mAuthTask.execute((Void) null);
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
        // cancel(false) lets a post already running finish, but its result then goes to
        // onCancelled instead of onPostExecute, so the torn-down views are left alone.
        if (mAuthTask != null) mAuthTask.cancel(false);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    public class GetPendingTAFInfo extends AsyncTask<Void, Void, Boolean> {

        private final String jsonInput;


        GetPendingTAFInfo(String json) {
            jsonInput = json;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Cancellation is checked only before posting; once the post has begun it runs to
                // the end.
                if (isCancelled()){
                    return false;
                }
                ServiceCalling cl = new ServiceCalling();
                // The URL is the service base resource followed by the method resource, joined
                // with no separator added.
                response =cl.post(getString(R.string.taf_service_ref) + getString(R.string.method_get_pending_taf), jsonInput);

            } catch (IOException e) {
                e.printStackTrace();
                response = null;
            }
            // Success means some body came back. An IOException clears response, so an earlier
            // request's list is not shown as this one.
            return response != null;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            // mAuthTask is null only after onCancelled, so a cancelled fetch skips all parsing and
            // drawing.
            if (success && mAuthTask != null) {

                try {
                    ObjectMapper mapper = new ObjectMapper();
                    JsonNode rootObj = mapper.readTree(response);
                    JsonNode jsonObj = rootObj.path("TafPendingActionList");
                    JsonNode jsonTafCountObj = rootObj.path("TotalTAFPending");
                    // textValue is null when TotalTAFPending is absent or not a JSON string, and
                    // the count view then shows nothing.
                    mTafPendingCount.setText(jsonTafCountObj.textValue());

                    // Only an empty JSON array "[]" takes the no-records branch. path returns a
                    // missing node, not null, for an absent key.
                    if (jsonObj!=null && !jsonObj.toString().equals("[]")) {
                        List<PendingTAFEntity> pendingTAFObj = new ArrayList<>();

                        try {
                            // If mapping throws, the trace is printed and the empty list stays, so
                            // the adapter gets no rows while the empty view is still hidden below.
                            pendingTAFObj = Arrays.asList(mapper.readValue(jsonObj.toString(), PendingTAFEntity[].class));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                            // The list and the empty view are looked up in the activity's view
                            // tree, not in this fragment's inflated view.
                            ListView listView = (ListView) getActivity().findViewById(R.id.listViewPendingTAf);


                            PendingTAFAdapter pendingTAFAdapterObj = new PendingTAFAdapter(getContext(), R.layout.approve_reject_list_item, pendingTAFObj);
                            listView.setAdapter(pendingTAFAdapterObj);
                            getActivity().findViewById(android.R.id.empty).setVisibility(View.GONE);

                    } else {

                        Toast.makeText(getActivity(), "No Records Found", Toast.LENGTH_LONG).show();
                        ListView listView = (ListView) getActivity().findViewById(R.id.listViewPendingTAf);
                        // setEmptyView makes the list show the android.R.id.empty view whenever
                        // its adapter has no items.
                        listView.setEmptyView(getActivity().findViewById(android.R.id.empty));
                        getActivity().findViewById(android.R.id.empty).setVisibility(View.VISIBLE);

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            // Reached on success, failure and parse errors alike, so the dialog never stays up
            // after the task finishes.
            if (pd != null) pd.dismiss();

        }

        @Override
        protected void onCancelled() {
            mAuthTask = null;
            if (pd != null) pd.dismiss();
        }

        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(getContext());
            // Backing out of the dialog cancels the task with cancel(false). onCancelled then
            // clears mAuthTask and dismisses the dialog.
            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mAuthTask != null) mAuthTask.cancel(false);
                }
            });
            pd.setMessage("Loading");
            pd.show();
        }
    }
}
