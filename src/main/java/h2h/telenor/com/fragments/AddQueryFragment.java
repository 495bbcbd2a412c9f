/*
 * Shows a form for raising a query. onCreateView fills the employee details and query counts from
 * two preference files, and loads a category spinner whose positions line up with
 * categoriesListIdObj. startSubmitAsyncTask checks the description and category, builds the JSON
 * body by hand and starts SubmitRequest. That task posts the body on a background thread and, when
 * the reply's ErrMessage is the string True, shows the returned ticket id and pops the back stack.
 * GetEmpInfo refreshes the employee views from the service in the same way; both tasks share the
 * static response field and the pd dialog, and onDestroyView cancels any task still referenced.
 */
package h2h.telenor.com.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.io.JsonStringEncoder;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import h2h.telenor.com.h2h.DashboardActivity;
import h2h.telenor.com.h2h.R;
import h2h.telenor.com.helper.ServiceCalling;

import java.io.IOException;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link AddQueryFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link AddQueryFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AddQueryFragment extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Raw reply from whichever task last called the service, written on its background thread;
     * being static, it is shared by every instance of this fragment.
     */
    private static String response;
    /**
     * Ticket number taken from the last successful submission, kept in a static field across
     * instances.
     */
    private static Integer finalTicketID;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private TextView mTextViewOpenCount;
    private TextView mTextViewClosedCount;
    private TextView mTextViewInProcessCount;
    private TextView mTextViewEmpCode;
    private TextView mTextViewEmpName;
    private TextView mTextViewJobGroup;
    private TextView mTextViewDesignation;
    private TextView mTextViewCellNo;
    private EditText mQueryDescriptionTextView;
    private Spinner mQueryTypeSpinner;
    private CheckBox mCheckBoxAttachments;
    private CheckBox mCheckBoxCCToLineManager;
    private ProgressDialog pd;
    /**
     * Spinner labels in display order; position 0 is the placeholder, which validation rejects.
     */
    private String[] categoriesListObj = new String[] { "--Please Select--", "CCD - Commercial", "Claims & Payroll", "Finance" , "Letter", "Policies", "Workday", "H2H Issues" };
    /**
     * Parallel to categoriesListObj: the spinner position picks the id sent, so position 3,
     * Finance, sends 4019, and the placeholder at 0 maps to -1.
     */
    private Integer[] categoriesListIdObj = new Integer[] { -1, 1020, 3018, 4019, 5, 1018, 28019, 1019 };

    /**
     * Each task field is set while its task may run, cleared in that task's onCancelled, and
     * checked by onDestroyView and onPostExecute.
     */
    private GetEmpInfo mAuthTask = null;
    private SubmitRequest mSubmitTask = null;


    public AddQueryFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AddQueryFragment.
     */
    public static AddQueryFragment newInstance(String param1, String param2) {
        AddQueryFragment fragment = new AddQueryFragment();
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

        View view = inflater.inflate(R.layout.fragment_add_query, container, false);
        mTextViewEmpCode = (TextView) view.findViewById(R.id.textViewEmpCodeValue);
        mTextViewEmpName = (TextView) view.findViewById(R.id.textViewEmpNameValue);
        mTextViewJobGroup = (TextView) view.findViewById(R.id.textViewJGNameValue);
        mTextViewDesignation = (TextView) view.findViewById(R.id.textViewDesignationValue);
        mTextViewCellNo = (TextView) view.findViewById(R.id.textViewCellValue);
        mTextViewOpenCount = (TextView) view.findViewById(R.id.textViewOpenCount);
        mTextViewClosedCount = (TextView) view.findViewById(R.id.textViewClosedCount);
        mTextViewInProcessCount = (TextView) view.findViewById(R.id.textViewInProcessCount);
        mQueryDescriptionTextView = (EditText) view.findViewById(R.id.queryDescriptionTextView);
        mQueryTypeSpinner = (Spinner) view.findViewById(R.id.queryTypeSpinner);
        mCheckBoxAttachments = (CheckBox) view.findViewById(R.id.checkBoxAttachments);
        mCheckBoxCCToLineManager = (CheckBox) view.findViewById(R.id.checkBoxCCToLineManager);

        SharedPreferences sharedPref = getContext().getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        // The three counts come from the session preferences file, not from the service; a missing
        // key gives null.
        mTextViewOpenCount.setText(sharedPref.getString("OpenQueries",null));
        mTextViewClosedCount.setText(sharedPref.getString("ClosedQueries",null));
        mTextViewInProcessCount.setText(sharedPref.getString("InProgressQueries",null));

        SharedPreferences sharedPrefEmp = getContext().getSharedPreferences(
                getString(R.string.preference_file_key_emp), Context.MODE_PRIVATE);

        // Employee details come from the separate employee preferences file.
        mTextViewEmpCode.setText(sharedPrefEmp.getString("EmpCode",null));
        mTextViewEmpName.setText(sharedPrefEmp.getString("EmpName",null));
        mTextViewDesignation.setText(sharedPrefEmp.getString("Designation",null));
        mTextViewJobGroup.setText(sharedPrefEmp.getString("JobGroup",null));
        mTextViewCellNo.setText(sharedPrefEmp.getString("CellNumber",null));

        ((DashboardActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">ADD 323 QUERY</font>"));
        // The adapter shows categoriesListObj in order, so the selected position indexes both
        // parallel arrays directly.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                view.getContext(), android.R.layout.simple_spinner_item, categoriesListObj);

        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mQueryTypeSpinner.setAdapter(spinnerArrayAdapter);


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
        // cancel(false) does not interrupt a request already in flight, but it makes AsyncTask
        // call onCancelled instead of onPostExecute, so neither task touches the destroyed views.
        super.onDestroyView();
        if (mAuthTask != null) {
            mAuthTask.cancel(false);
        }
        if (mSubmitTask != null) {
            mSubmitTask.cancel(false);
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
     * Collects every validation message into one toast, joined by CRLF, so a missing description
     * and a missing category are reported together; the request starts only when neither check
     * fails.
     */
    public void startSubmitAsyncTask() {
        SharedPreferences sharedPref = getContext().getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);



        String errors = null;
        // Checks the trimmed text, as it is sent, so a description of only spaces is refused.
        if(mQueryDescriptionTextView.getText().toString().trim().length() == 0) {
            errors = "Please provide query description.";
        }
        // Position 0 is the placeholder entry, so no real category has been chosen.
        if(mQueryTypeSpinner.getSelectedItemPosition() == 0) {
            if (errors!=null){
                errors +=  "\r\nPlease select Category.";
            }
            else{
                errors = "Please select Category.";
            }
        }
        if(errors != null){
            Toast.makeText(getActivity(), errors, Toast.LENGTH_LONG).show();
        }
        else {


            // escape the description so it stays a valid JSON string
            String queryText = new String(JsonStringEncoder.getInstance().quoteAsString(
                    mQueryDescriptionTextView.getText().toString().trim()));

            // Only the description is escaped, quotes, backslashes, line breaks, tabs and other
            // control characters alike: say "hi" becomes say \"hi\".
            // The other string values go in as stored, and a missing key becomes null. CategoryId
            // and the boolean are unquoted, and SubcategoryId is always -1.
            String jsonInput = "{\"EmpCode\":\"" + sharedPref.getString("EmpCode", null) + "\" ,\"Salt\": \""
                    + sharedPref.getString("Salt", null) + "\" ," +
                    "\"Description\": \"" + queryText + "\" ," +
                    "\"CategoryId\": " + categoriesListIdObj[mQueryTypeSpinner.getSelectedItemPosition()] + " ," +
                    "\"SubcategoryId\": -1 ," +
                    "\"CcToLinemanager\": " + mCheckBoxCCToLineManager.isChecked() + "," +
                    "\"UserId\": \"" + sharedPref.getString("UserId", null) + "\"}";


            // A new task object is created for each submit, since an AsyncTask can execute only
            // once; keeping it in mSubmitTask lets onDestroyView cancel it.
            mSubmitTask = new SubmitRequest(jsonInput);
            mSubmitTask.execute((Void) null);
        }

    }

    /**
     * Same flow as the employee-info task in the pool-car fragment: it posts the stored JSON,
     * parses the reply and fills the five employee views.
     */
    public class GetEmpInfo extends AsyncTask<Void, Void, Boolean> {

        private final String jsonInput;

        GetEmpInfo(String json){
            jsonInput = json;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                if (isCancelled()){
                    return false;
                }
                else{
                    ServiceCalling cl = new ServiceCalling();
                    response = cl.post(AddQueryFragment.this.getString(R.string.common_service_ref) + AddQueryFragment.this.getString(R.string.method_get_emp_info),
                            jsonInput);

                }
            } catch (IOException e) {
                e.printStackTrace();
                // Clearing the shared static reply stops an earlier reply from counting as success
                // for this call.
                response = null;
            }

            return response != null;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            // mAuthTask is non-null unless onCancelled ran, so only a task that was not cancelled
            // writes to the views.
            if (success && mAuthTask!=null) {

                ObjectMapper mapper = new ObjectMapper();

                try {
                    JsonNode empInfoEntityObj = mapper.readTree(response);

                    mTextViewEmpCode.setText(empInfoEntityObj.get("EmpCode").textValue());
                    mTextViewEmpName.setText(empInfoEntityObj.get("EmpName").textValue());
                    mTextViewDesignation.setText(empInfoEntityObj.get("Designation").textValue());
                    mTextViewJobGroup.setText(empInfoEntityObj.get("JobGroup").textValue());
                    mTextViewCellNo.setText(empInfoEntityObj.get("CellNumber").textValue());

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            if(pd != null){
                pd.dismiss();
            }
        }

        @Override
        protected void onCancelled() {
            mAuthTask = null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Registering the task here, before the background work starts, lets onDestroyView
            // find and cancel it.
            mAuthTask = this;

            pd = new ProgressDialog(getContext());
            pd.setCancelable(false);
            pd.setMessage("Loading User Details");
            pd.show();
        }
    }

    /**
     * Posts the query body to the request service and reports the outcome with toasts.
     */
    public class SubmitRequest extends AsyncTask<Void, Void, Boolean> {

        private final String jsonInput;

        SubmitRequest(String json){
            jsonInput = json;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                if (isCancelled()){
                    return false;
                }
                else{
                    ServiceCalling cl = new ServiceCalling();
                    // Uses a different service base and method from GetEmpInfo, but writes the
                    // same static response field.
                    response = cl.post(AddQueryFragment.this.getString(R.string.e2e_service_ref) + AddQueryFragment.this.getString(R.string.method_submit_e2e_request),
                            jsonInput);

                }
            } catch (IOException e) {
                e.printStackTrace();
                // Returns failure directly, so the static response keeps whatever the previous
                // call left in it.
                return false;
            }

            return response != null;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            // Both a missing reply and a cleared mSubmitTask lead to the "Unable to reach the
            // server" toast below.
            if (success && mSubmitTask!=null) {

                ObjectMapper mapper = new ObjectMapper();

                try {
                    JsonNode jsonObj = mapper.readTree(response);
                    // Only an ErrMessage equal to the string True counts as success; any other
                    // value shows no toast and leaves the form open.
                    if(jsonObj.get("ErrMessage").textValue().equals("True")) {
                        finalTicketID = jsonObj.get("TicketId").asInt();
                        Toast.makeText(getActivity(), "Ticket ID: " + finalTicketID.toString() + " successfully created.", Toast.LENGTH_LONG).show();
                        // Popping the back stack closes the form and returns to the previous
                        // screen once the ticket exists.
                        getFragmentManager().popBackStack();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Unable to read the server's reply.", Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(getActivity(), "Unable to reach the server.", Toast.LENGTH_LONG).show();
            }

            if(pd != null){
                pd.dismiss();
            }
        }

        @Override
        protected void onCancelled() {
            mSubmitTask = null;
            // onPostExecute does not run after cancellation, so the dialog must be dismissed here
            // instead.
            if(pd != null){
                pd.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // mSubmitTask was already assigned by startSubmitAsyncTask before execute, so it is
            // not set here. The dialog keeps its default cancelable setting, so the back button
            // can hide it while the request still runs.
            pd = new ProgressDialog(getContext());
            pd.setMessage("Submitting your Request");
            pd.show();
        }
    }
}
