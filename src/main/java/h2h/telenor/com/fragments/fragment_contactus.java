/*
 * Contact screen offering two ways to send the text typed into txtMessage. The contact button puts
 * the text into a fixed HTML greeting and hands it to an email app through a chooser. The submit
 * button requires at least ten characters, builds a JSON request from values in two
 * shared-preferences files and runs SaveFeedback. That task posts in the background behind a
 * non-cancelable progress dialog, and on a non-null reply shows a thank-you dialog and clears the
 * text. Text that is too short gets an alert instead of a request.
 */
package h2h.telenor.com.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONObject;

import h2h.telenor.com.h2h.DashboardActivity;
import h2h.telenor.com.h2h.R;
import h2h.telenor.com.helper.ServiceCalling;

import java.io.IOException;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link fragment_contactus.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link fragment_contactus#newInstance} factory method to
 * create an instance of this fragment.
 */
public class fragment_contactus extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Public and static, so the last reply is shared by every instance; it is written on the
     * background thread and only checked against null.
     */
    public static String response;
    private OnFragmentInteractionListener mListener;
    private ProgressDialog pd;
    Button contactUs=null;
    Button submitFeedback=null;
    /**
     * Kept as a field so the click listeners and SaveFeedback's onPostExecute can find txtMessage
     * after onCreateView has returned.
     */
    View view;

    private String mParam1;
    private String mParam2;
    /**
     * Set on each valid submit; onCancelled clears it, and onPostExecute shows the thank-you
     * dialog only while it is set.
     */
    public SaveFeedback save;

    public fragment_contactus() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment fragment_contactus.
     */
    public static fragment_contactus newInstance(String param1, String param2) {
        fragment_contactus fragment = new fragment_contactus();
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
        ((DashboardActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">Contact Us</font>"));
        ((DashboardActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00bbf2")));




        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_contactus, container, false);
        contactUs = (Button)view.findViewById(R.id.btnContactus);
        submitFeedback = (Button)view.findViewById(R.id.btnsubmitfeedback);

        contactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String to = "support@company.example";
                String subject = "H2H App Feedback";
                // Read at click time, so the text as currently typed goes into the email.
                TextView tv = (TextView) view.findViewById(R.id.txtMessage);


                // The typed text sits between the greeting and the sign-off, and the whole string
                // then goes through Html.fromHtml, so any markup in the typed text is interpreted
                // as well.
                String body = "<h3> Dear Team </h3>"+ "   Good day! <p></p>"+ tv.getText() +" Thank you for your cooperation.</h4> Regards <br/> H2H App";

               Intent email = new Intent(Intent.ACTION_SEND);
                // The MIME type limits the chooser to apps that accept this kind of content.
                email.setType("text/html");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
                email.putExtra(Intent.EXTRA_SUBJECT, subject);
                email.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
                // createChooser shows the app picker on every click instead of using a default
                // app.
                startActivity(Intent.createChooser(email, "Choose an Email client :"));
            }
        });

        submitFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextView tx = (TextView) view.findViewById(R.id.txtMessage);
                String message = tx.getText().toString();


              // The length test alone rejects empty text. "too short" (9 characters) gets the
              // alert; "ten chars!" (10) is sent. Spaces count, so ten spaces also pass.
              if(message!=null && !message.equals("")  && message.length() >= 10 ){


                  // EmpID, EmpCode and Salt come from the main preferences file; the cell number
                  // comes from the second file and is sent as deviceID.
                  SharedPreferences sharedPref = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
                  SharedPreferences sharedPrefEmp = getActivity().getSharedPreferences(getString(R.string.preference_file_key_emp), Context.MODE_PRIVATE);
                  // the feedback text is quoted and escaped so it cannot break the JSON
                  String json= "{\"EmpID\":\""+ sharedPref.getString("EmpID", null)+"\" ,\"EmpCode\":\""+sharedPref.getString("EmpCode", null)+"\" ,\"deviceID\": \""+sharedPrefEmp.getString("CellNumber", null)+"\" , \"Feedback_desc\": "+JSONObject.quote(message)+" , \"Salt\": \""+sharedPref.getString("Salt", null) + "\" }";
                  // A new task per submit, because an AsyncTask can be executed only once; the
                  // non-cancelable dialog it shows covers the screen until the post ends.
                  save = new SaveFeedback(json);
                  save.execute((Void) null);


              }else{

                  AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                  // The listener is empty, so OK only closes the alert and the typed text stays
                  // for editing.
                  builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int id) {

                      }
                  });

                  AlertDialog dialog = builder.create();
                  dialog.setTitle("Provide the feedback.");
                  dialog.setMessage("Please provide a little more detail.");
                  dialog.show();

              }

            }
        });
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

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public class SaveFeedback extends AsyncTask<Void, Void, Boolean> {

        private final String jsonInput;
        /**
         * Filled in onPreExecute and read in doInBackground; AsyncTask finishes onPreExecute on
         * the main thread before doInBackground starts.
         */
        private String url;


            SaveFeedback(String json) {

                jsonInput=json;
            }

        @Override
        protected Boolean doInBackground(Void... params) {

            // Cancellation is checked only once, before the post.
            try {if(isCancelled()){
                    return false;
                }
                ServiceCalling cl = new ServiceCalling();
                response=cl.post(url, jsonInput);

            } catch (IOException e) {
                e.printStackTrace();
                response = null;
            }
            // Any non-null reply to this send counts as success. Its content is not inspected.
            return response != null;

        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);

            if (success) {
                // save is non-null unless onCancelled has cleared it.
                if(save!=null) {

                    // Any exception while showing the dialog or clearing the text is printed and
                    // swallowed, so the progress dialog below is still dismissed.
                    try{


                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });

                        AlertDialog dialog = builder.create();
                        dialog.setTitle("Thanks for you feedback!");
                        dialog.setMessage("Example team will contact you soon regarding to your feedback.");
                        dialog.show();
                        TextView tx = (TextView) view.findViewById(R.id.txtMessage);

                        // Clearing the text means pressing submit again without typing is rejected
                        // by the length check.
                        tx.setText("");


                    }catch(Exception e){

                        e.printStackTrace();
                    }
                }

            }

            // Reached on both success and failure.
            if(pd!=null) {
                pd.dismiss();
            }
        }

        @Override
        protected void onCancelled() {
            // pd is not dismissed here.
            save = null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Read here, on the main thread, while the fragment is surely attached.
            url = getString(R.string.common_service_ref) + getString(R.string.method_savefeedback);
            pd = new ProgressDialog(getContext());
            // Not cancelable, so the back key cannot close it; only onPostExecute dismisses it.
            pd.setCancelable(false);
            pd.setMessage("Please wait");
            pd.show();
        }

    }
}
