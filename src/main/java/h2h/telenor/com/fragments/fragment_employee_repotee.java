/*
 * Loads and lists the reportees of the employee currently selected in
 * EmpDirectoryListingFragment's static fields. onCreateView builds a JSON request from that
 * employee's ID and the EmpCode and Salt kept in shared preferences, then starts GetEmpdownInfo.
 * The task posts the request off the main thread and stores the reply in the static
 * responseRepotee. On the main thread it parses the "EmployeeReporteesList" array into
 * EmployeeHierarchy rows for the ListView. The task and the fields mAuthTaskRepotee and pd are
 * shared: the dialog is shown in onPreExecute and dismissed in onPostExecute or onCancelled.
 * Tapping a row rewrites the shared selection and opens fragment_emp_directory_tab.
 */
package h2h.telenor.com.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import h2h.telenor.com.adapter.EmployeeOrgAdapter;
import h2h.telenor.com.entities.EmployeeHierarchy;
import h2h.telenor.com.h2h.DashboardActivity;
import h2h.telenor.com.h2h.R;
import h2h.telenor.com.helper.ServiceCalling;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows the reportees of the selected employee.
 */
public class fragment_employee_repotee extends Fragment {
    public View rootView = null;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private ImageView imgCall = null;
    /**
     * The running request. onPostExecute fills the list only while this is non-null, and
     * onCancelled clears it.
     */
    private GetEmpdownInfo mAuthTaskRepotee = null;
    /**
     * Progress dialog shared by the task's callbacks: created in onPreExecute and dismissed in
     * onPostExecute or onCancelled.
     */
    private ProgressDialog pd;
    private Spinner mSpinner;
    private static String TicketID;
    /**
     * Static, so one copy is shared by every instance. doInBackground writes it on the worker
     * thread and onPostExecute reads it on the main thread.
     */
    private static String responseRepotee;
    private OnFragmentInteractionListener mListener;
    public fragment_employee_repotee() {
        // Required empty public constructor
    }

    /**
     * Both strings go into the arguments bundle so they survive re-creation of the fragment;
     * onCreate copies them back into mParam1 and mParam2.
     */
    public static fragment_employee_repotee newInstance(String param1, String param2) {
        fragment_employee_repotee fragment = new fragment_employee_repotee();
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
        // Inflate the layout for this fragment
        rootView =inflater.inflate(R.layout.fragment_employee_repotee, container, false);
        TextView tv =(TextView)rootView.findViewById(R.id.textViewOpen);
        imgCall = (ImageView) rootView.findViewById(R.id.imgcall);
        // The title and the request both read the static selection. The row click below rewrites
        // it, so a later screen shows the tapped employee.
        tv.setText(EmpDirectoryListingFragment.emp_name);
        Log.e("kim","Employee repotee");
        SharedPreferences sharedPref = getContext().getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // Values are joined into the JSON text as they stand. A missing EmpCode or Salt makes
        // getString return null, which concatenation writes as the text null inside the quotes.
        String jsonInput ="{\"EmpID\": \""+EmpDirectoryListingFragment.emp_list_ID+"\", " +
                "\"EmpCode\": \""+sharedPref.getString("EmpCode",null)+"\"," +
                " \"EmpName\":\"\", " +
                "\"Alias\":\"\"," +
                "\"Salt\": \""+sharedPref.getString("Salt",null)+"\"," +
                "\"ErrMessage\": \"\"}";

        // The reference is stored before execute so that onDestroyView and the dialog's cancel
        // listener can cancel this run.
        mAuthTaskRepotee=new GetEmpdownInfo(jsonInput);
        mAuthTaskRepotee.execute((Void) null);
        ((DashboardActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">Employee Details</font>"));

        return rootView;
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
            // The host activity must implement the listener; any other host fails here at attach
            // time.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void onDestroyView(){
        super.onDestroyView();
        // cancel(false) does not stop a post already running. It makes AsyncTask call onCancelled
        // instead of onPostExecute, so the list is not touched after the view is gone.
        if(mAuthTaskRepotee!=null){
            mAuthTaskRepotee.cancel(false);
        }
    }

    public class GetEmpdownInfo extends AsyncTask<Void, Void, Boolean> {

        private final String jsonInput;

        GetEmpdownInfo(String json) {
            this.jsonInput = json;
        }
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // If the task was cancelled before it started, the network call is skipped and
                // false is returned.
                if (isCancelled()) {
                    return false;
                }

                ServiceCalling cl = new ServiceCalling();
                // The endpoint is the service base string resource followed by the method string
                // resource.
                responseRepotee = cl.post(getString(R.string.common_service_ref) + getString(R.string.method_get_down_emp_detail), jsonInput);
            } catch (IOException e) {
                e.printStackTrace();
                responseRepotee = null;
            }
            // This is true whenever a body is present; a failed post clears it. Its content is not
            // checked until parsing.
            return responseRepotee != null;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            if (success) {
                // A null reference means onCancelled already ran for this task, so the list is
                // left alone.
                if(mAuthTaskRepotee!=null) {
                    ObjectMapper mapper = new ObjectMapper();
                    try {
                        // If readTree throws, the outer catch logs it and the list keeps its old
                        // adapter.
                        JsonNode jsonObj = mapper.readTree(responseRepotee).path("EmployeeReporteesList");
                        if (jsonObj != null) {
                            List<EmployeeHierarchy> reporteesObj = new ArrayList<>();
                            try {
                                // If mapping fails, reporteesObj stays the empty list, so the
                                // adapter is given no rows rather than null. Arrays.asList returns
                                // a fixed-size list.
                                reporteesObj = Arrays.asList(mapper.readValue(jsonObj.toString(), EmployeeHierarchy[].class));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // The ListView is looked up through the activity, not through rootView.
                            final ListView listView = (ListView) getActivity().findViewById(R.id.listViewEmpDownHierarchy);
                            EmployeeOrgAdapter reporteesAdapterObj = new EmployeeOrgAdapter(getActivity(), R.layout.item_down_hirarchey, reporteesObj);
                            listView.setAdapter(reporteesAdapterObj);

                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The row is read back from the adapter by position, so it
                                    // always matches the list that is shown.
                                    EmployeeHierarchy employee=(EmployeeHierarchy) parent.getAdapter().getItem(position);
                                    // These static fields carry the selection between screens, so
                                    // they must be set before the transaction. This fragment's
                                    // onCreateView reads emp_list_ID and emp_name from the same
                                    // fields.
                                    fragment_employee_org.toCall =employee.Phone;
                                    EmpDirectoryListingFragment.emp_list_ID=employee.Employee_id;
                                    EmpDirectoryListingFragment.emp_list_Code=employee.Employee_code;
                                    EmpDirectoryListingFragment.emp_name=employee.Emp_name;
                                    // Adding to the back stack under this class's name lets Back
                                    // return here; the view is then rebuilt and the request is
                                    // sent again.
                                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.coordinator,new fragment_emp_directory_tab()).addToBackStack(getClass().getName()).commit();

                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The dialog is dismissed whether or not the request succeeded, and by onCancelled.
            if (pd != null) {
                pd.dismiss();
            }
        }

        @Override
        protected void onCancelled() {
            // Clearing the reference makes any later dialog cancel do nothing and stops
            // onPostExecute from filling the list.
            mAuthTaskRepotee = null;
            if (pd != null) {
                pd.dismiss();
            }
        }

        //this functions contains actions before starting the background process such as init variables, showing progressbar, updating views etc.
        //before background task it SHOW PROGRESSBAR
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(getContext());
            // Back or an outside tap cancels the dialog, which cancels the task; onCancelled then
            // dismisses the dialog.
            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mAuthTaskRepotee != null) {
                        mAuthTaskRepotee.cancel(false);
                    }
                }
            });
            pd.setMessage("Loading");
            pd.show();
        }
    }
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
}
