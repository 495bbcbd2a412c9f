/*
 * Shows the details and action history of one ticket. onCreateView copies the current ticket ID
 * from DashboardActivity, builds a JSON request from it and the employee code and salt saved in
 * shared preferences, and starts GetQueryDetail. That task shows a progress dialog, posts the
 * request off the main thread and keeps the reply in the static response field. Back on the main
 * thread it fills the text views and checkbox from the "e2qQuery" object and gives the
 * "e2ehistory" array to an ActionStatusAdapter. Destroying the view or cancelling the dialog
 * cancels the task.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import h2h.telenor.com.adapter.ActionStatusAdapter;
import h2h.telenor.com.entities.ActionStatusEntity;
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
 * {@link ViewQueryFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link ViewQueryFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ViewQueryFragment extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static, so one reply slot is shared by every instance of this fragment; doInBackground
     * writes it and onPostExecute of the same task reads it afterwards.
     */
    private static String response;
    /**
     * Static copy of DashboardActivity.TicketID, taken each time the view is created.
     */
    private  static  String TicketID;
    private OnFragmentInteractionListener mListener;
    /**
     * Holds the task started in onCreateView until onCancelled clears it; onPostExecute fills the
     * views only while it is still set.
     */
    private GetQueryDetail mAuthTask = null;

    private String mParam1;
    private String mParam2;

    private Spinner mSpinner;
    private TextView mTextViewCategory;
    private TextView mTextViewQueryDescription;
    private TextView mTextViewAttachmentName;
    private CheckBox mCheckBoxLine;
    private TextView mtextViewTicketIDViewValue;
    /**
     * A new dialog is created in each onPreExecute and dismissed when that task finishes or is
     * cancelled.
     */
    private ProgressDialog pd;


    public ViewQueryFragment() {
        // Required empty public constructor
    }

     /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ViewQueryFragment.
     */
    public static ViewQueryFragment newInstance(String param1, String param2) {
        // The parameters go into the arguments Bundle rather than fields, so the framework can
        // restore them when it recreates the fragment with the empty constructor.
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
        // Arguments are null when the fragment was built with the constructor instead of
        // newInstance, so both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_view_query, container, false);

        mTextViewCategory = (TextView) v.findViewById(R.id.textViewCategoryValue);
        mTextViewQueryDescription = (TextView) v.findViewById(R.id.textViewQueryDescriptionView);
        mTextViewAttachmentName = (TextView) v.findViewById(R.id.AttachmentName);

        mCheckBoxLine=(CheckBox) v.findViewById(R.id.checkBoxCCToLineManagerView);
        mtextViewTicketIDViewValue=(TextView) v.findViewById(R.id.textViewTicketIDViewValue);

        // The request below, the ID shown now and the ID set again after loading all use the value
        // copied here from DashboardActivity.
        TicketID= DashboardActivity.TicketID;
        mtextViewTicketIDViewValue.setText(TicketID);

        // EmpCode and Salt are read from this private preferences file, whose name comes from a
        // string resource.
        SharedPreferences sharedPref = getContext().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        // Built by plain concatenation: ticket "T1" gives {"TicketId":"T1", "EmpCode":"<code>"
        // ,"Salt": "<salt>"}. A missing preference key returns null, which is written as the word
        // null inside the quotes.
        String jsonInput="{\"TicketId\":\"" + TicketID +"\", \"EmpCode\":\"" +sharedPref.getString("EmpCode",null)+"\" ,\"Salt\": \""+ sharedPref.getString("Salt",null) +"\"}";

        // Assigned before execute, so the dialog's cancel listener and onPostExecute, which both
        // check mAuthTask, see this task.
        mAuthTask=new GetQueryDetail(jsonInput);
        mAuthTask.execute((Void) null);

        ((DashboardActivity)getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">MY 323 REQUESTS</font>"));



        return v;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is checked at attach time, so a host that lacks the listener fails at once
        // rather than on a later callback.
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
        // Dropped so the detached activity is no longer referenced through the listener.
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mAuthTask != null) {
            // cancel(false) lets a post already in progress finish, but AsyncTask then calls
            // onCancelled instead of onPostExecute, so the views of the destroyed layout are not
            // filled.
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
     * One request per instance; an AsyncTask can be executed only once, so each onCreateView
     * builds a new one.
     */
    public class GetQueryDetail extends AsyncTask<Void, Void, Boolean> {

        private final String jsonInput;


            GetQueryDetail(String json) {

                jsonInput=json;
            }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
               // Cancellation is checked once, before the post; a cancel during the post is
               // handled only by AsyncTask routing to onCancelled.
               if(isCancelled()){
                   return false;
               }
                ServiceCalling cl = new ServiceCalling();
                // The URL is the service base followed by the method name, both taken from string
                // resources.
                response=cl.post(getString(R.string.e2e_service_ref) +getString(R.string.method_get_e2e_detail) ,jsonInput);

            } catch (IOException e) {
                e.printStackTrace();
                response = null;
            }
            // Success means only that response is non-null; a failed post clears it, so an
            // earlier ticket's reply is never shown for this one.
            return response != null;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);

            // On failure nothing is parsed and control falls through to dismissing the dialog.
            if (success) {
                if(mAuthTask!=null) {
                    ObjectMapper objectMapper = new ObjectMapper();

                    try {
                        // The whole reply is parsed into a tree, so each section below can be read
                        // by key.
                        JsonNode rootObj = objectMapper.readTree(response);

                        JsonNode jsonObj=rootObj.path("e2qQuery");

                        if(jsonObj!=null){

                            // Description is treated as HTML and rendered through Html.fromHtml;
                            // Category and AttachmentName are shown as plain text.
                            mTextViewQueryDescription.setText(Html.fromHtml(jsonObj.get("Description").textValue()));
                            mTextViewCategory.setText(jsonObj.get("Category").textValue());
                            // The flag is read as a JSON string: "true" or "TRUE" checks the box,
                            // any other text such as "yes" leaves it unchecked, and a non-string
                            // value gives null from textValue, which parseBoolean also turns into
                            // false.
                            mCheckBoxLine.setChecked(Boolean.parseBoolean(jsonObj.get("CcToLinemanager").textValue()));
                            // Shows the same ID already set in onCreateView.
                            mtextViewTicketIDViewValue.setText(TicketID);
                            mTextViewAttachmentName.setText(jsonObj.get("AttachmentName").textValue());
                        }

                        jsonObj=rootObj.path("e2ehistory");
                        if(jsonObj!=null) {
                            // Starts empty so that, if the history array fails to parse, the
                            // adapter still gets a list and the history list is shown empty.
                            List<ActionStatusEntity> actionStatusObj = new ArrayList<ActionStatusEntity>();
                            try {
                                actionStatusObj = Arrays.asList(objectMapper.readValue(jsonObj.toString(), ActionStatusEntity[].class));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Looked up in the activity's view hierarchy rather than in this
                            // fragment's inflated view, so the list must be part of the activity's
                            // current layout.
                            ListView listView = (ListView) getActivity().findViewById(R.id.listViewActionStatus);
                            ActionStatusAdapter actionStatusAdapterObj = new ActionStatusAdapter(getContext(),
                                    R.layout.action_status_list, actionStatusObj);
                            listView.setAdapter(actionStatusAdapterObj);

                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The dialog is dismissed on both success and failure, and by onCancelled.
            if(pd!=null) {
                pd.dismiss();
            }

        }

        @Override
        protected void onCancelled() {
            // Cleared so a later cancel from the dialog finds no task to cancel.
            mAuthTask = null;
            if(pd!=null) {
                pd.dismiss();
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is cancelable, so the back key triggers the listener below, which cancels
            // the request.
            pd = new ProgressDialog(getContext());
            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                if(mAuthTask!=null){
                    // cancel(false) makes AsyncTask call onCancelled, which clears mAuthTask and
                    // dismisses this dialog.
                    mAuthTask.cancel(false);
                }

                }
            });
            pd.setMessage("Loading");
            pd.show();
        }


    }

}
