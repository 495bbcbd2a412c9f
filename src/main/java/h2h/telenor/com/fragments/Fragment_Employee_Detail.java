/*
 * Shows one employee's details. onCreateView binds the labels, makes the phone and email labels
 * open a dialer or a mail chooser, and starts GetEmpDetailInfo with a JSON request built from the
 * selected listing id and the stored EmpCode and Salt. The task shows a progress dialog and posts
 * the request off the main thread into the static responseEmp. Back on the main thread, it reads
 * the Empcontract object and writes its fields into the labels. The hosting activity must be a
 * DashboardActivity that implements OnFragmentInteractionListener.
 */
package h2h.telenor.com.fragments;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import h2h.telenor.com.h2h.DashboardActivity;
import h2h.telenor.com.h2h.R;
import h2h.telenor.com.helper.ServiceCalling;

import java.io.IOException;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link Fragment_Employee_Detail.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link Fragment_Employee_Detail#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Fragment_Employee_Detail extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Raw reply text, written by doInBackground and parsed by onPostExecute.
     */
    private static String responseEmp;
    /**
     * Progress dialog created by onPreExecute for each run and closed by onPostExecute or
     * onCancelled.
     */
    private ProgressDialog pd;
    private static String EmployeeID;
    private String mParam1;
    private String mParam2;
    private TextView mtextViewJobGroup,mTextViewDepartment,mTextViewEmployeeCode,mTextViewOffice;
    private TextView mTextViewDivision,mTextViewBloodGroup,mTextViewNationality;
    private TextView mTextViewRegion,mTextViewEmpName,mTextViewEmpDesignation;
    private TextView mTextViewEmpPhone,mTextViewEmpEmail;
    /**
     * Task currently loading the details. onCancelled clears it, and onPostExecute fills the
     * labels only while it is non-null.
     */
    private GetEmpDetailInfo mAuthTaskEmp = null;
    /**
     * Root of the inflated layout, kept so onPostExecute can look the labels up again.
     */
    View view=null;
    private OnFragmentInteractionListener mListener;

    public Fragment_Employee_Detail() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Fragment_Employee_Detail.
     */
    public static Fragment_Employee_Detail newInstance(String param1, String param2) {
        // Puts both strings in the arguments bundle, which the framework keeps when it re-creates
        // the fragment, so onCreate can read them back with the same keys.
        Fragment_Employee_Detail fragment = new Fragment_Employee_Detail();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was made with the bare constructor, and the two
        // fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment__employee__detail, container, false);
        Log.e("h2hdev","Employee detail");
        mtextViewJobGroup= (TextView) view.findViewById(R.id.val_job_grade);
        mTextViewDepartment=(TextView) view.findViewById(R.id.val_dept);
        mTextViewEmployeeCode=(TextView)view.findViewById(R.id.val_emp_code);
        mTextViewOffice=(TextView)view.findViewById(R.id.val_office);
        mTextViewDivision=(TextView)view.findViewById(R.id.val_div);
        mTextViewBloodGroup=(TextView)view.findViewById(R.id.val_blood_group);
        mTextViewNationality=(TextView)view.findViewById(R.id.val_nationality);
        mTextViewRegion=(TextView)view.findViewById(R.id.val_region);
        mTextViewEmpName=(TextView)view.findViewById(R.id.val_emp_name);
        mTextViewEmpDesignation = (TextView) view.findViewById(R.id.val_emp_designation);
        mTextViewEmpPhone = (TextView) view.findViewById(R.id.val_emp_phone);
        mTextViewEmpPhone.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Hyphens are removed before the tel: scheme is added, so a label of 555-0100
                // becomes tel:5550100. ACTION_DIAL opens the dialer with the number filled in and
                // does not place the call.
                String number=mTextViewEmpPhone.getText().toString().replace("-","");
                number="tel:"+number;
                Intent in = new Intent(Intent.ACTION_DIAL,  Uri.parse(number));

                // When no app handles ACTION_DIAL, startActivity throws ActivityNotFoundException
                // and a short toast is shown instead.
                try{
                    startActivity(in);
                }
                catch (ActivityNotFoundException anfe){
                    Toast.makeText(getActivity(),"Unable to Call",Toast.LENGTH_SHORT).show();
                }
            }
        });
        mTextViewEmpEmail = (TextView) view.findViewById(R.id.val_emp_email);
        mTextViewEmpEmail.setOnClickListener(new View.OnClickListener()
             {
                 @Override
                 public void onClick(View v) {
                     // Builds a send intent addressed to the label's single address, with the
                     // subject "Hi" plus the name label's current text and a fixed body, and lets
                     // the user pick the mail app through a chooser.
                     final Intent email = new Intent(android.content.Intent.ACTION_SEND);
                     email.setType("text/html");
                     email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mTextViewEmpEmail.getText().toString()});
                     email.putExtra(Intent.EXTRA_SUBJECT, "Hi " + mTextViewEmpName.getText().toString());
                     String emailBody = "Hi \n\n Write you text here";
                     email.putExtra(Intent.EXTRA_TEXT, emailBody);
                     startActivity(Intent.createChooser(email, "Choose an Email client :"));
                 }
             });

        EmployeeID= DashboardActivity.EmployeeID;
        SharedPreferences sharedPref =getContext().getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // The request carries the id chosen in EmpDirectoryListingFragment and the stored EmpCode
        // and Salt, each pasted between quotes as is. A missing preference comes back null and is
        // written as the text null inside the quotes.
        String jsonInput="{\"EmpID\": \""+ EmpDirectoryListingFragment.emp_list_ID+"\", \"EmpCode\": \""+sharedPref.getString("EmpCode",null)+"\", \"EmpName\":\"\", \"Alias\":\"\",\"Salt\": \""+sharedPref.getString("Salt",null)+"\",\"ErrMessage\": \"\"}";
        mAuthTaskEmp = new GetEmpDetailInfo(jsonInput);
        // The load starts on every creation of the view, including a return from the back stack,
        // so the details are fetched again each time.
        mAuthTaskEmp.execute((Void) null);
        ((DashboardActivity)getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">Employee Details</font>"));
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
        // Dropping the reference keeps the detached fragment from calling into the old activity.
        mListener = null;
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancel(false) lets a running post finish; onCancelled then runs instead of onPostExecute.
        if (mAuthTaskEmp != null) {
            mAuthTaskEmp.cancel(false);
        }
    }

    /**
     * Loads the details for one request string. It keeps the JSON built by onCreateView and uses
     * the fragment's fields for its dialog, labels and reply.
     */
    public class GetEmpDetailInfo extends AsyncTask<Void, Void, Boolean> {

        private final String jsonInput;


        GetEmpDetailInfo(String json) {
            this.jsonInput = json;

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {

                // If cancel came before the background step started, the post is skipped, and
                // onCancelled still runs afterwards because the task is cancelled.
                if(isCancelled())
                {
                    return  false;
                }
                ServiceCalling cl = new ServiceCalling();
                // The URL is the service base string followed by the method name string, both
                // taken from resources. getString needs the fragment to still be attached.
                responseEmp=cl.post(getString(R.string.common_service_ref) + getString(R.string.method_get_employee_detail), jsonInput);
            } catch (IOException e) {
                e.printStackTrace();
                responseEmp = null;
            }

            // responseEmp is a static field shared by every instance, and the result depends only
            // on whether it is non-null after the call; a failed post clears it.
            return responseEmp != null;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);

            // A missing reply skips parsing, and this method then only closes the dialog.
            if (success) {
                if (mAuthTaskEmp != null) {
                    ObjectMapper mapper = new ObjectMapper();

                        // Lookups go through the saved root, so they return the views that
                        // onCreateView bound for the same inflation.
                        mtextViewJobGroup = (TextView) view.findViewById(R.id.val_job_grade);
                        mTextViewDepartment = (TextView) view.findViewById(R.id.val_dept);
                        mTextViewEmployeeCode = (TextView) view.findViewById(R.id.val_emp_code);
                        mTextViewOffice = (TextView) view.findViewById(R.id.val_office);
                        mTextViewDivision = (TextView) view.findViewById(R.id.val_div);
                        mTextViewBloodGroup = (TextView) view.findViewById(R.id.val_blood_group);
                        mTextViewNationality = (TextView) view.findViewById(R.id.val_nationality);
                        mTextViewRegion = (TextView) view.findViewById(R.id.val_region);
                        mTextViewEmpName = (TextView) view.findViewById(R.id.val_emp_name);
                        mTextViewEmpDesignation = (TextView) view.findViewById(R.id.val_emp_designation);
                        mTextViewEmpPhone = (TextView) view.findViewById(R.id.val_emp_phone);
                        mTextViewEmpEmail = (TextView) view.findViewById(R.id.val_emp_email);
                        try {
                            // get returns null when "Empcontract" is absent, and path gives a
                            // missing node, whose textValue is null, for an absent field.
                            JsonNode jsonObj = mapper.readTree(responseEmp).get("Empcontract");

                            // When the reply has no Empcontract key, the labels are left as they
                            // were.
                            if (jsonObj != null) {
                                // Job_group goes through Html.fromHtml, so markup in it is
                                // rendered, and asText with an empty default gives an empty string
                                // for a missing or null node. The other fields use textValue,
                                // which is null for an absent or non-string value such as a
                                // number, and TextView.setText(null) then shows an empty label.
                                mtextViewJobGroup.setText(Html.fromHtml(jsonObj.path("Job_group").asText("")));
                                mTextViewDepartment.setText(jsonObj.path("Dept_name").textValue());
                                mTextViewEmployeeCode.setText(jsonObj.path("Employee_code").textValue());
                                mTextViewOffice.setText(jsonObj.path("Office").textValue());
                                mTextViewDivision.setText(jsonObj.path("Division").textValue());
                                mTextViewBloodGroup.setText(jsonObj.path("Blood_group").textValue());
                                mTextViewNationality.setText(jsonObj.path("Nationality").textValue());
                                mTextViewRegion.setText(jsonObj.path("Region").textValue());
                                mTextViewEmpName.setText(jsonObj.path("Emp_name").textValue());
                                mTextViewEmpDesignation.setText(jsonObj.path("Designation").textValue());
                                mTextViewEmpPhone.setText(jsonObj.path("Phone").textValue());
                                mTextViewEmpEmail.setText(jsonObj.path("Email").textValue());
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Jackson reports a reply it cannot parse as an IOException. The
                            // labels then stay unchanged and a long toast is shown.
                            Toast.makeText(getActivity(), "Unable to read the server's reply.", Toast.LENGTH_LONG).show();
                        }

                }
            }


            // The dialog is closed whether or not the response parsed. On cancel this method does
            // not run, and onCancelled closes the dialog.
            if (pd != null) {
                pd.dismiss();
            }

        }

        @Override
        protected void onCancelled() {
            // With the field cleared, onDestroyView and the dialog's cancel listener find no task
            // to cancel.
            mAuthTaskEmp = null;
            if (pd != null) {
                pd.dismiss();
            }

        }

        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is made for each run and tied to the fragment's context. A
            // ProgressDialog is cancelable by default, so Back closes it and triggers the listener
            // below.
            pd = new ProgressDialog(getContext());
            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Backing out of the dialog cancels the load without interrupting the
                    // background post, so the labels keep their current text.
                    if (mAuthTaskEmp != null)
                        mAuthTaskEmp.cancel(false);


                }
            });
            pd.setMessage("Loading");
            pd.show();
        }

    }
}
