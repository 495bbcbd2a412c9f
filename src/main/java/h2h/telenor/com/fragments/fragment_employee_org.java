/*
 * Shows the reporting lines of one employee and lets the user open any person in that list.
 * onCreateView puts the name from EmpDirectoryListingFragment.emp_name in the header, builds a
 * request from emp_list_ID and the saved code and salt, and starts GetEmpOrgInfo. The task posts
 * it in the background, parses the "EmployeeLinesList" array into EmployeeHierarchy items and
 * shows them in the list. Tapping an item stores that person's phone in toCall and their ID, code
 * and name in EmpDirectoryListingFragment's static fields, then replaces the screen with
 * fragment_emp_directory_tab on the back stack.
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
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link fragment_employee_org.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link fragment_employee_org#newInstance} factory method to
 * create an instance of this fragment.
 */
public class fragment_employee_org extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    public static String toCall="";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static reply shared by every instance; written by doInBackground, then parsed by
     * onPostExecute of the same task.
     */
    private static String responseOrg;
    /**
     * Copied from DashboardActivity.TicketID in onCreateView.
     */
    private  static  String TicketID;
    private OnFragmentInteractionListener mListener;
    /**
     * Holds the running task until onCancelled clears it; onPostExecute fills the list only while
     * it is set.
     */
    private GetEmpOrgInfo mAuthTaskOrg = null;

    private String mParam1;
    private String mParam2;

    private Spinner mSpinner;
    /**
     * The inflated layout, kept as a public field for the fragment's lifetime.
     */
    public  View view=null;

    private ImageView callicon=null;
    private ProgressDialog pd;

    public fragment_employee_org() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment fragment_employee_org.
     */
    public static fragment_employee_org newInstance(String param1, String param2) {
        fragment_employee_org fragment = new fragment_employee_org();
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
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_employee_org, container, false);
        // Logs at error level each time the view is created.
        Log.e("debug","Employee org");
        TextView tv = (TextView) view.findViewById(R.id.textViewName);
        // The employee is passed through static fields of EmpDirectoryListingFragment, which the
        // item click below also writes before opening the next screen.
        tv.setText(EmpDirectoryListingFragment.emp_name);
        TicketID= DashboardActivity.TicketID;

        SharedPreferences sharedPref = getContext().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // Only EmpID, EmpCode and Salt carry values; EmpName, Alias and ErrMessage are sent as
        // empty strings. With emp_list_ID 42 the body starts {"EmpID": "42", ...}, and a missing
        // preference key is written as the word null.
        String jsonInput="{\"EmpID\": \""+EmpDirectoryListingFragment.emp_list_ID+"\", \"EmpCode\": \""+sharedPref.getString("EmpCode", null)+
                 "\", \"EmpName\":\"\", \"Alias\":\"\",\"Salt\": \""+ sharedPref.getString("Salt",null) +"\",\"ErrMessage\": \"\"}";
        // Assigned before execute so the dialog's cancel listener and onPostExecute see this task.
        mAuthTaskOrg=new GetEmpOrgInfo(jsonInput);
        mAuthTaskOrg.execute((Void) null);

        ((DashboardActivity)getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">Employee Details</font>"));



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
        if (mAuthTaskOrg != null) {
            // cancel(false) lets a running post finish, but AsyncTask then calls onCancelled
            // instead of onPostExecute, so the list of the destroyed view is not filled.
            mAuthTaskOrg.cancel(false);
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
     * One request per instance; AsyncTask allows a single execute, so each onCreateView builds a
     * new task.
     */
    public class GetEmpOrgInfo extends AsyncTask<Void, Void, Boolean> {

        private final String jsonInput;


            GetEmpOrgInfo(String json) {

                jsonInput=json;
            }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
               // Cancellation is checked once, before the post.
               if(isCancelled()){
                   return false;
               }
                ServiceCalling cl = new ServiceCalling();
                // Uses the common service base plus the detail method, both from string resources.
                responseOrg=cl.post(getString(R.string.common_service_ref) +getString(R.string.method_get_up_emp_detail) ,jsonInput);

            } catch (IOException e) {
                e.printStackTrace();
                responseOrg = null;
            }
            // Success means only that responseOrg is non-null; a failed post clears it.
            return responseOrg != null;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);

            if (success) {
                if(mAuthTaskOrg!=null) {
                    ObjectMapper objectMapper = new ObjectMapper();

                    try {
                        // The whole reply is parsed into a tree so the list section can be read by
                        // key.
                        JsonNode rootObj = objectMapper.readTree(responseOrg);
                        JsonNode jsonObjOrg=rootObj.path("EmployeeLinesList");

                        ListView listView = null;
                        if(jsonObjOrg!=null) {
                            // Starts empty so that, if the array fails to parse, the adapter still
                            // gets a list and shows no rows.
                            List<EmployeeHierarchy> hierarchyObj = new ArrayList<EmployeeHierarchy>();
                            try {
                                hierarchyObj = Arrays.asList(objectMapper.readValue(jsonObjOrg.toString(), EmployeeHierarchy[].class));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Found in the activity's view hierarchy, not through the view field,
                            // so the list must be part of the activity's current layout.
                            listView = (ListView) getActivity().findViewById(R.id.listViewEmpupHierarchy);
                            EmployeeOrgAdapter hierarchyAdapterObj = new EmployeeOrgAdapter(getActivity(),
                                    R.layout.item_down_hirarchey, hierarchyObj);
                            listView.setAdapter(hierarchyAdapterObj);
                        }

                        // The click listener is attached after the adapter, so taps map to the
                        // items just parsed.
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                // The adapter built above returns the EmployeeHierarchy at the
                                // tapped position.
                                EmployeeHierarchy employee = (EmployeeHierarchy) parent.getAdapter().getItem(position);
                                // These static writes must come before the transaction, since the
                                // next screen is created after this handler returns.
                                toCall=employee.Phone;
                                EmpDirectoryListingFragment.emp_list_ID=employee.Employee_id;
                                EmpDirectoryListingFragment.emp_list_Code=employee.Employee_code;
                                EmpDirectoryListingFragment.emp_name=employee.Emp_name;

                                // addToBackStack makes back return here. That recreates this view,
                                // after fragment_emp_directory_tab has put back its own employee.
                                getActivity().getSupportFragmentManager()
                                        .beginTransaction()
                                        .replace(R.id.coordinator, new fragment_emp_directory_tab())
                                        .addToBackStack(getClass().getName())
                                        .commit();
                            }
                        });


                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Dismissed on both success and failure, and by onCancelled.
            if(pd!=null) {
                pd.dismiss();
            }

        }

        @Override
        protected void onCancelled() {
            // Cleared so a later cancel from the dialog finds no task to cancel.
            mAuthTaskOrg = null;
            if(pd!=null) {
                pd.dismiss();
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is cancelable, so the back key triggers the listener below and cancels
            // the request.
            pd = new ProgressDialog(getContext());
            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                if(mAuthTaskOrg!=null){
                    // cancel(false) makes AsyncTask call onCancelled, which clears the task and
                    // dismisses this dialog.
                    mAuthTaskOrg.cancel(false);
                }

                }
            });
            pd.setMessage("Loading");
            pd.show();
        }


    }

}
