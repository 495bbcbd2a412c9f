/*
 * Loads the signed-in employee's travel requests from a web service and shows them in a list.
 * onCreateView and startSubmitAsyncTAFTask build a JSON body from shared preferences (EmpCode,
 * EmpID, Salt) and a from-date, then start a GetTAFListingtask. That task shows a progress dialog,
 * posts in the background into the shared response field, and then parses its TafListing array
 * into the activity's listView. Tapping a row stores its TAFId in DashboardActivity.TafID and
 * opens TafDetailViewFragment. mAuthTask names the load whose result may still be shown, so a
 * replaced task leaves the list alone.
 */
package h2h.telenor.com.fragments;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import h2h.telenor.com.adapter.TAFListingAdapter;
import h2h.telenor.com.entities.TAFListItem;
import h2h.telenor.com.h2h.DashboardActivity;
import h2h.telenor.com.h2h.R;
import h2h.telenor.com.helper.ServiceCalling;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link TAFListingFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TAFListingFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * The load whose result may be shown; onPostExecute and onCancelled compare against it, and it
     * is cleared to null once a result is bound.
     */
    private GetTAFListingtask mAuthTask = null;
    /**
     * Each task's onPreExecute overwrites this with a new dialog, so it always refers to the
     * latest one.
     */
    private ProgressDialog pd;
    private String mParam1;
    private String mParam2;
    /**
     * Static, so every instance of this fragment shares it; doInBackground writes it off the UI
     * thread and onPostExecute reads it back.
     */
    private static String response;
    private OnFragmentInteractionListener mListener;
    private FragmentManager fragmentManager;
    private FloatingActionButton mFloatingButton;

    public TAFListingFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TAFListingFragment.
     */
    public static TAFListingFragment newInstance(String param1, String param2) {
        TAFListingFragment fragment = new TAFListingFragment();
        // Keeping the values in the arguments Bundle lets them be read again in onCreate when the
        // framework re-creates the fragment.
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


    /**
     * Needs an attached fragment, because getContext and getString are used. EmpID is inserted
     * without quotes, so it must be numeric text; a missing value becomes JSON null. Replacing
     * mAuthTask makes any earlier task skip its UI work.
     */
    public void startSubmitAsyncTAFTask(String loweredValue, String upperValue) {
        SharedPreferences sharedPref = this.getContext().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        String jsonInput;
        // A null upperValue is concatenated as the text "null" in reqToDate, the same as
        // onCreateView sends.
        if (upperValue == null) {
            jsonInput = "{\"reqFromDate\":\"" + loweredValue + "\" ,\"reqToDate\": \"" + upperValue + "\",\"EmpCode\": \"" + sharedPref.getString("EmpCode", null) + "\",\"EmpID\": " + sharedPref.getString("EmpID", null) + ",\"Salt\": \"" + sharedPref.getString("Salt", null) + "\"  }";
        } else {
            jsonInput = "{\"reqFromDate\":\"" + loweredValue + "\" ,\"reqToDate\": \"" + upperValue + "\",\"EmpCode\": \"" + sharedPref.getString("EmpCode", null) + "\",\"EmpID\": " + sharedPref.getString("EmpID", null) + ",\"Salt\": \"" + sharedPref.getString("Salt", null) + "\"  }";
        }
        mAuthTask = new GetTAFListingtask(jsonInput);
        mAuthTask.execute((Void) null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        String jsonInput;
        SharedPreferences sharedPref = this.getContext().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // Uses the default locale and time zone, giving a value such as 2023-04-07 for
        // reqFromDate.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        // Calendar.add clamps the day of the month, so stepping back from the 31st into a 30-day
        // month lands on the 30th.
        cal.add(Calendar.MONTH, -3);
        // Sent as reqFromDate; reqToDate below is always the text "null".
        String fromDate = dateFormat.format(cal.getTime());
        // A stored search date, when present, takes the place of the three-month default as
        // reqFromDate.
        if (DashboardActivity.preferenceTAFSearch != null) {
            jsonInput = "{\"reqFromDate\":\"" + DashboardActivity.preferenceTAFSearch + "\" ,\"reqToDate\": \"" + null + "\",\"EmpCode\": \"" + sharedPref.getString("EmpCode", null) + "\",\"EmpID\": " + sharedPref.getString("EmpID", null) + ",\"Salt\": \"" + sharedPref.getString("Salt", null) + "\"  }";
        } else {
            jsonInput = "{\"reqFromDate\":\"" + fromDate + "\" ,\"reqToDate\": \"" + null + "\",\"EmpCode\": \"" + sharedPref.getString("EmpCode", null) + "\",\"EmpID\": " + sharedPref.getString("EmpID", null) + ",\"Salt\": \"" + sharedPref.getString("Salt", null) + "\"  }";
        }

        // The load starts before the layout is returned. onPostExecute finds R.id.listView through
        // the activity, so it needs this view to be attached by the time it runs.
        mAuthTask = new GetTAFListingtask(jsonInput);
        mAuthTask.execute((Void) null);
        ((DashboardActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">MY Travel Requests</font>"));
        ((DashboardActivity) getActivity()).getSupportActionBar().setBackgroundDrawable
                (new ColorDrawable(Color.parseColor("#a74dbf")));

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_taf_listing, container, false);


    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener fails right away with a
        // RuntimeException.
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
        // cancel(false) does not interrupt a post that is already running. When it completes,
        // AsyncTask calls onCancelled instead of onPostExecute, so the list is not touched after
        // the view is gone.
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

    /**
     * Runs one listing request. Its dialog and result handling go through the fragment's pd,
     * response and mAuthTask fields.
     */
    public class GetTAFListingtask extends AsyncTask<Void, Void, Boolean> {
        private final String jsonInput;

        GetTAFListingtask(String json) {
            jsonInput = json;
        }

        /**
         * Services are called service calling class using web service methods against which json string is passed.
         * @param params
         * @return boolean
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Cancellation is checked only here, before the post; a request already sent runs
                // to completion.
                if (isCancelled()) {
                    return false;
                }

                ServiceCalling cl = new ServiceCalling();
                // The endpoint is the service base resource followed by the method resource.
                response = cl.post(getString(R.string.taf_service_ref) + getString(R.string.method_get_taf_detail), jsonInput);

            } catch (IOException e) {
                e.printStackTrace();
                response = null;
            }
            // True means a body arrived, not that it parses. A failed post logs the IOException
            // and clears response, so an earlier listing is not shown as this one.
            return response != null;
        }
        /**
         * list view loaded from the json data fetched.
         * @param success
         */
        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);

            // UI work is skipped once mAuthTask has been cleared or handed to a newer search.
            if (success && mAuthTask == this) {
                ObjectMapper mapper = new ObjectMapper();
                List<TAFListItem> TafListItemList = new ArrayList<TAFListItem>();
                try {
                    JsonNode jsonObj = mapper.readTree(response);

                    // path yields a missing node when the key is absent, and isArray is false for
                    // it, so a reply without TafListing shows the toast and binds an empty list.
                    if (jsonObj.path("TafListing").isArray())
                    {
                        TafListItemList = Arrays.asList(mapper.readValue(jsonObj.path("TafListing").toString(), TAFListItem[].class));
                        // An empty array still reaches the adapter below, so it clears any rows
                        // left from an earlier search.
                        if (TafListItemList.isEmpty()) {
                            Toast.makeText(getActivity(), "No Records Found", Toast.LENGTH_LONG).show();
                            pd.dismiss();
                            mAuthTask.cancel(false);
                        }
                    }
                    else
                    {
                        Toast.makeText(getActivity(), "No Records Found", Toast.LENGTH_LONG).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Unable to read the server's reply.", Toast.LENGTH_LONG).show();
                }

                // Reached after rows are found, after no TafListing array, and after a parse
                // failure. In the last two cases the list is set to an empty adapter.
                ListView listView = (ListView) getActivity().findViewById(R.id.listView);
                TAFListingAdapter tafListingAdapterObj = new TAFListingAdapter(getContext(), R.layout.taf_list_item, TafListItemList);
                listView.setAdapter(tafListingAdapterObj);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                        TAFListItem item = (TAFListItem) adapter.getAdapter().getItem(position);
                        // DashboardActivity.TafID is how TafDetailViewFragment learns which
                        // request to load.
                        DashboardActivity.TafID = item.TAFId;
                        DashboardActivity.menuId = -1;
                        // Inside the anonymous listener, getClass() returns the listener's class,
                        // so its name becomes the back-stack entry; Back returns to this listing.
                        getActivity().
                                getSupportFragmentManager().
                                beginTransaction()
                                .replace(R.id.coordinator, new TafDetailViewFragment())
                                .addToBackStack(getClass().
                                        getName()).commit();
                    }
                });
                // Clearing it keeps the dialog's cancel listener and onCancelled from acting on a
                // task that has already finished.
                mAuthTask = null;
            }
            // Runs on success, on failure and for a replaced task alike.
            if (pd != null) {
                pd.dismiss();
            }
        }

        @Override
        protected void onCancelled() {
            // A search started after this load was cancelled holds mAuthTask and pd by now.
            if (mAuthTask == this) {
                mAuthTask = null;
                if (pd != null) {
                    pd.dismiss();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog per task overwrites pd, and older tasks' dismiss calls then reach this
            // newer dialog.
            pd = new ProgressDialog(getContext());
            // Back dismisses the dialog and cancels whichever task mAuthTask holds at that moment,
            // not necessarily this one.
            pd.setCancelable(true);
            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mAuthTask != null) {
                        mAuthTask.cancel(false);
                    }
                }
            });
            pd.setMessage("Fetching TAF Requests");
            pd.show();
        }
    }

}
