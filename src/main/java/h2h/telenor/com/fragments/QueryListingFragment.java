/*
 * Lists the user's requests. onCreateView starts GetE2EListingtask with a JSON request whose
 * fromDate is DashboardActivity.preference323Search or else one month back, and
 * startSubmitAsyncTask starts a new task for a given date range. Each task shows a cancelable
 * progress dialog and posts the request off the main thread into the static response field. Back
 * on the main thread, it stores the three query counts in shared preferences and fills the list
 * from the e2eListing array, or shows the empty view. Only the task held in mAuthTask updates the
 * counts and list, and tapping a row opens ViewQueryFragment for that ticket.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import h2h.telenor.com.adapter.QueryListingAdapter;
import h2h.telenor.com.entities.E2EListItem;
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
 * Activities that contain this fragment must implement the
 * {@link QueryListingFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link QueryListingFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class QueryListingFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private FloatingActionButton mFloatingButton;
    /**
     * Task whose reply the screen will show. Each new start replaces it without cancelling the
     * older task, and it is cleared once its reply is handled or it is cancelled.
     */
    private GetE2EListingtask mAuthTask = null;
    private FragmentManager fragmentManager;
    /**
     * Raw reply of the most recent post. Because it is static, every task and every instance share
     * it.
     */
    private static String response;
    /**
     * Dialog of the most recently started task, replaced by each onPreExecute.
     */
    private ProgressDialog pd;
    /**
     * Found through the activity's view hierarchy, not through the inflated fragment view.
     */
    ListView listView =null;
    private String mParam1;

    private String mParam2;
    private OnFragmentInteractionListener mListener;

    public QueryListingFragment() {
        // Required empty public constructor
    }


    public static QueryListingFragment newInstance(String param1, String param2) {
        QueryListingFragment fragment = new QueryListingFragment();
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
     * Builds the request for a from/to search and starts a new task. The task running before is
     * not cancelled, so its reply is later passed over by the mAuthTask check in onPostExecute.
     */
    public  void startSubmitAsyncTask(String from,String to) {
        SharedPreferences sharedPref = getContext().getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        String jsonInput ="";

        // fromDate is a quoted string. When to is null, toDate is the JSON literal null; otherwise
        // it is quoted too.
        if(to==null)
        {  jsonInput = "{\"EmpCode\":\"" + sharedPref.getString("EmpCode", null) + "\" ,\"Salt\": \""+sharedPref.getString("Salt",null)+"\",\"fromDate\": \"" +from
                +"\",\"toDate\": "+ null + "  }";}
        else
        {
            jsonInput = "{\"EmpCode\":\"" + sharedPref.getString("EmpCode", null) + "\" ,\"Salt\": \""+sharedPref.getString("Salt",null)+"\",\"fromDate\": \"" +from
                    +"\",\"toDate\": \""+ to + "\"  }";
        }
        mAuthTask = new GetE2EListingtask(jsonInput);
        mAuthTask.execute((Void) null);

    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        String jsonInput;
        SharedPreferences sharedPref = getContext().getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // The default date is one month before today in yyyy-MM-dd. Calendar.add clamps the day,
        // so the 31st becomes the 30th when the previous month has 30 days.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -1);
        String fromDate = dateFormat.format(cal.getTime());
        // This runs before the fragment's view is inflated, so it resolves only against views
        // already in the activity. onPostExecute looks the list up again.
        listView=(ListView) getActivity().findViewById(R.id.listView);
        // When the static DashboardActivity.preference323Search is set, it replaces the default
        // date.
        if(DashboardActivity.preference323Search!=null)
        {
            jsonInput = "{\"EmpCode\":\"" + sharedPref.getString("EmpCode", null) + "\" ,\"Salt\": \""+sharedPref.getString("Salt",null)+"\",\"fromDate\": \"" +DashboardActivity.preference323Search
                    +"\",\"toDate\": "+ null + "  }";
        }
        else
        {
            jsonInput = "{\"EmpCode\":\"" + sharedPref.getString("EmpCode", null) + "\" ,\"Salt\": \""+sharedPref.getString("Salt",null)+"\",\"fromDate\": \"" +fromDate
                    +"\",\"toDate\": "+ null + "  }";
        }
        // The load starts before the layout is inflated. Its reply is handled later on the main
        // thread, after this method has returned.
        mAuthTask = new GetE2EListingtask(jsonInput);
        mAuthTask.execute((Void) null);
        View view= inflater.inflate(R.layout.fragment_query_listing, container, false);
        ((DashboardActivity)getActivity()).getSupportActionBar().setTitle("MY 323 REQUESTS");
        ((DashboardActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00bbf2")));
        return view;
    }

    /**
     * Forwards the uri to the attached activity, and does nothing while no listener is attached.
     */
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
        // Fails at once with a RuntimeException when the host does not implement the listener, so
        // mListener is non-null from attach to detach.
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

        // cancel(false) lets the post finish, and onCancelled then clears mAuthTask and closes its
        // dialog.
        if (mAuthTask != null)
            mAuthTask.cancel(false);
    }



    /**
     * Fetches the request listing for one JSON body, and updates the counts and the list only
     * while it is still the current task.
     */
    public class GetE2EListingtask extends AsyncTask<Void, Void, Boolean> {

        private final String jsonInput;


        GetE2EListingtask(String json) {
            this.jsonInput = json;

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {

                // A task cancelled before its background step begins skips the post.
                if(isCancelled())
                {
                    return  false;
                }

                ServiceCalling cl = new ServiceCalling();
                // The URL joins the e2e base string and the listing method name, both taken from
                // resources.
                response=cl.post(getString(R.string.e2e_service_ref) + getString(R.string.method_get_e2e_listing), jsonInput);
            } catch (IOException e) {
                e.printStackTrace();
                // A failed post must not pass off the previous listing as this one.
                response = null;
            }

            // False means no reply, and onPostExecute then only closes the dialog.
            return response != null;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);

            if (success) {
                // A task replaced by a later startSubmitAsyncTask call fails this check, so its
                // reply touches neither the counts nor the list.
                if (mAuthTask == this) {
                    ObjectMapper mapper = new ObjectMapper();
                    List<E2EListItem> e2EListItemList = new ArrayList<>();

                    try {
                        JsonNode jsonObj = mapper.readTree(response);

                        // The three counts are saved as text under their own keys, and commit
                        // writes them synchronously on the main thread. textValue is null for a
                        // non-string value such as a number, and putString with null acts like
                        // remove.
                        SharedPreferences sharedPref =
                                getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("ClosedQueries",jsonObj.get("ClosedQueries").textValue());
                        editor.putString("InProgressQueries",jsonObj.get("InProgressQueries").textValue());
                        editor.putString("OpenQueries",jsonObj.get("OpenQueries").textValue());
                        editor.commit();


                        // Only an array under e2eListing is mapped into E2EListItem objects, and a
                        // missing or non-array node counts as no records. Arrays.asList gives a
                        // fixed-size list backed by the array.
                        if(jsonObj.path("e2eListing").isArray()) {
                            e2EListItemList = Arrays.asList(mapper.readValue(jsonObj.path("e2eListing").toString(), E2EListItem[].class));


                            // An empty array, as in a reply of {"e2eListing": []}, shows the toast
                            // and closes the dialog here, and the empty view is then shown below.
                            if (e2EListItemList.isEmpty()) {
                                Toast.makeText(getActivity(),"No Records Found",Toast.LENGTH_LONG).show();
                                pd.dismiss();
                                mAuthTask.cancel(false);
                            }
                        }
                        else
                        {
                            Toast.makeText(getActivity(),"No Records Found",Toast.LENGTH_LONG).show();
                        }


                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The list stays the initial empty ArrayList when parsing threw or e2eListing
                    // was not an array, so those cases also end on the empty view.
                    if (e2EListItemList.size() == 0)
                    {
                        listView=(ListView) getActivity().findViewById(R.id.listView);
                        // android.R.id.empty must be findable from the activity for the empty view
                        // to be set and made visible.
                        listView.setEmptyView( getActivity().findViewById( android.R.id.empty ) );
                        getActivity().findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        listView=(ListView) getActivity().findViewById(R.id.listView);
                        // The adapter renders each item with the e2e_list_item layout.
                        QueryListingAdapter queryListingAdapterObj= new QueryListingAdapter(getContext(),R.layout.e2e_list_item,e2EListItemList);
                        listView.setAdapter(queryListingAdapterObj);
                    }
                    // The click listener is set in both branches, including when the list is
                    // empty.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

                            // The tapped row's item comes from the list's adapter. Its ticket id
                            // and a menuId of -1 are stored in static DashboardActivity fields
                            // before ViewQueryFragment replaces the coordinator content.
                            E2EListItem item = (E2EListItem) parent.getAdapter().getItem(position);
                            DashboardActivity.TicketID=item.TicketId;
                            DashboardActivity.menuId = -1;

                            // addToBackStack lets Back return to this listing. The entry's name
                            // comes from this, which here is the anonymous listener, not the
                            // fragment.
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.coordinator, new ViewQueryFragment())
                                    .addToBackStack(this.getClass().getName())
                                    .commit();




                        }
                    });




                    // Clearing the field marks the reply as handled, so onDestroyView has nothing
                    // left to cancel.
                    mAuthTask = null;
                }
            }
            if (pd != null)
                pd.dismiss();

        }

        @Override
        protected void onCancelled() {
            // A search started after this load was cancelled holds mAuthTask and pd by now.
            if (mAuthTask == this) {
                mAuthTask = null;
                if (pd != null)
                    pd.dismiss();
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Each run makes its own dialog and stores it in pd, replacing the previous one.
            pd = new ProgressDialog(getContext());
            pd.setCancelable(true);
            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog cancels whichever task mAuthTask holds at that moment,
                    // if any is still pending.
                    if (mAuthTask != null)
                        mAuthTask.cancel(false);


                }
            });
            pd.setMessage("Fetching 323 Requests");
            pd.show();
        }

    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
