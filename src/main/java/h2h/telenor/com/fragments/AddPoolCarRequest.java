/*
 * Builds a pool-car request form for the dashboard activity. onCreateView inflates the layout,
 * fills the date and time fields with the current moment, and calls setDateTimeField to attach
 * picker dialogs to both fields. It also loads the region spinner and copies the employee's
 * details from the employee preferences file into text views. The hour and minute fields are
 * shared by the first fill and the time picker, so the picker reopens at the last time shown.
 * GetEmpInfo posts a JSON body to the employee-info service on a background thread and writes the
 * parsed reply into the same text views, with a progress dialog shown meanwhile.
 */
package h2h.telenor.com.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import h2h.telenor.com.h2h.DashboardActivity;
import h2h.telenor.com.h2h.R;
import h2h.telenor.com.helper.ServiceCalling;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link AddPoolCarRequest.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link AddPoolCarRequest#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AddPoolCarRequest extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Raw reply from the service, written on the background thread by doInBackground and read
     * later on the UI thread by onPostExecute; being static, it is one value shared by every
     * instance of this fragment.
     */
    private static String response;
    /**
     * Spinner entries in display order; index 0 is the placeholder prompt and the remaining codes
     * are shown exactly as written here.
     */
    private String[] regionListObj = new String[] { "--Please Select--", "N", "C1", "C2", "C3", "S" };
    /**
     * Hour of day (0 to 23) currently shown in travelTime, set from the clock in onCreateView and
     * replaced by each time-picker choice; the next dialog opens at this hour.
     */
    private int hour = 0;
    private int minute = 0;
    private String mParam1;
    private String mParam2;
    private EditText travelDate;
    private EditText travelTime;
    private TextView mTextViewEmpCode;
    private TextView mTextViewEmpName;
    private TextView mTextViewJobGroup;
    private TextView mTextViewDesignation;
    private TextView mTextViewCellNo;
    private Spinner mSpinner;
    private ProgressDialog pd;
    private SimpleDateFormat dateFormatter;
    private TimePickerDialog travelTimePicker;
    private DatePickerDialog travelDatePicker;


    private OnFragmentInteractionListener mListener;
    /**
     * Set to the running GetEmpInfo in its onPreExecute and cleared in onCancelled; onPostExecute
     * writes the reply into the views only while this is non-null.
     */
    private GetEmpInfo mAuthTask = null;

    public AddPoolCarRequest() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AddPoolCarRequest.
     */
    public static AddPoolCarRequest newInstance(String param1, String param2) {
        // The strings go into the arguments Bundle rather than fields, so the framework can
        // restore them when it recreates the fragment through the empty constructor; onCreate
        // reads them back.
        AddPoolCarRequest fragment = new AddPoolCarRequest();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // Arguments are null when the fragment was built with the constructor directly rather than
        // newInstance, and both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_pool_car_request, container, false);

        travelDate = (EditText) view.findViewById(R.id.travelDate);

        // TYPE_NULL keeps the soft keyboard from opening, so the date changes only through the
        // picker that the click listener opens.
        travelDate.setInputType(InputType.TYPE_NULL);
        travelDate.requestFocus();

        travelTime = (EditText) view.findViewById(R.id.editTextTime);
        travelTime.setInputType(InputType.TYPE_NULL);

//only showing hours & minute
        Calendar c = Calendar.getInstance();
         // HOUR_OF_DAY is 0 to 23, matching the 24-hour picker; at 9:05 in the evening this gives
         // 21 and 5, shown as 21:05 through pad.
         hour = c.get(Calendar.HOUR_OF_DAY);
         minute = c.get(Calendar.MINUTE);

        travelTime.setText(new StringBuilder().append(pad(hour)).append(":")
                .append(pad(minute)));

        Calendar currentCalendar = Calendar.getInstance();
        // The first date is written month first, zero-padded, with slashes; onDateSet below keeps
        // the same month/day/year order.
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
        String formattedDate = df.format(currentCalendar.getTime());
        travelDate.setText(formattedDate);

        // Must run after travelDate and travelTime are assigned, because it attaches click
        // listeners to both.
        setDateTimeField();

        Spinner spinner = (Spinner) view.findViewById(R.id.regions_spinner);

        ArrayAdapter<String> spinnerRegionsArrayAdapter = new ArrayAdapter<String>(
                view.getContext(), android.R.layout.simple_spinner_item, regionListObj);
        // Drop down layout style - list view with radio button
        spinnerRegionsArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner.setAdapter(spinnerRegionsArrayAdapter);

        mTextViewEmpCode = (TextView) view.findViewById(R.id.textViewEmpCodeValue);
        mTextViewEmpName = (TextView) view.findViewById(R.id.textViewEmpNameValue);
        mTextViewJobGroup = (TextView) view.findViewById(R.id.textViewJGNameValue);
        mTextViewDesignation = (TextView) view.findViewById(R.id.textViewDesignationValue);
        mTextViewCellNo = (TextView) view.findViewById(R.id.textViewCellValue);

        // Session preferences file holding EmpCode and Salt; a missing key returns null and is
        // then concatenated as the four letters null.
        SharedPreferences sharedPref = getContext().getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);


        // Request body for the employee-info call, built by string concatenation, so both values
        // are inserted without any escaping.
        String jsonInput= "{\"EmpCode\":\""+sharedPref.getString("EmpCode",null)+"\" ,\"Salt\": \""+sharedPref.getString("Salt",null)+"\"}";
        ((DashboardActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">ADD POOL CAR REQUEST</font>"));
        ((DashboardActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#a74dbf")));

        // Employee details come from a second preferences file, separate from the session one
        // above; a missing key yields null for that view.
        SharedPreferences sharedPrefEmp = getContext().getSharedPreferences(
                getString(R.string.preference_file_key_emp), Context.MODE_PRIVATE);

        mTextViewEmpCode.setText(sharedPrefEmp.getString("EmpCode",null));
        mTextViewEmpName.setText(sharedPrefEmp.getString("EmpName",null));
        mTextViewDesignation.setText(sharedPrefEmp.getString("Designation",null));
        mTextViewJobGroup.setText(sharedPrefEmp.getString("JobGroup",null));
        mTextViewCellNo.setText(sharedPrefEmp.getString("CellNumber",null));


        return  view;
    }

    /**
     * Forwards the uri to the host activity, and does nothing once onDetach has cleared mListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Each click creates a new dialog and stores it in travelDatePicker or travelTimePicker,
     * replacing the previous instance.
     */
    private void setDateTimeField() {
        travelDate.requestFocus();
        travelDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The date dialog always opens at today's date, not at the date currently typed in
                // the field.
                Calendar newCalendar = Calendar.getInstance();
                travelDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are 0-based, hence the +1; day and month are not
                        // zero-padded, so monthOfYear 2 and dayOfMonth 5 give 3/5/ followed by the
                        // year.
                        String newDate=   String.valueOf(monthOfYear + 1)+"/"+String.valueOf(dayOfMonth)+"/"+String.valueOf(year);

                        travelDate.setText(newDate);
                    }

                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
                travelDatePicker.show();
            }
        });


        //for hours time selection.

        travelTime.setInputType(InputType.TYPE_NULL);
        travelTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(),"Select Time",Toast.LENGTH_SHORT).show();
                 TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {

                    public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                        // Keeping the choice in the shared fields makes the next dialog open at it
                        // and keeps the fields in step with the text.
                        hour = selectedHour;
                        minute = selectedMinute;

                        // show the selected time in the text field
                        travelTime.setText(new StringBuilder().append(pad(hour)).append(":")
                                .append(pad(minute)));
                    }
                };
                // The dialog opens at the time in hour and minute; true selects the 24-hour view.
                travelTimePicker = new TimePickerDialog(getActivity(), timePickerListener,hour,minute, true);

                travelTimePicker.show();
            }
        });
    }



    /**
     * Prefixes a single zero below 10, so 7 gives 07, while 10 and above come back unchanged, so
     * 45 stays 45.
     */
    private static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws at attach time if the host does not implement the listener, so mListener is
        // non-null from onAttach until onDetach.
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

    /**
     * Inner, non-static task, so it can reach the fragment's views and string resources;
     * doInBackground runs off the UI thread, while onPreExecute and onPostExecute run on it.
     */
    public class GetEmpInfo extends AsyncTask<Void, Void, Boolean> {

        private final String jsonInput;

        GetEmpInfo(String json){
            jsonInput = json;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // A task cancelled before its work begins skips the network call and reports
                // failure.
                if (isCancelled()){
                    return false;
                }
                else{
                    ServiceCalling cl = new ServiceCalling();
                    // The URL is the common service base from resources followed by the
                    // employee-info method name.
                    response = cl.post(AddPoolCarRequest.this.getString(R.string.common_service_ref) + AddPoolCarRequest.this.getString(R.string.method_get_emp_info),
                            jsonInput);

                }
            } catch (IOException e) {
                // response is static; clearing it keeps an earlier reply from passing for this one.
                e.printStackTrace();
                response = null;
            }

            // Success means only that a reply arrived; its content is checked later, in
            // onPostExecute.
            return response != null;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            // mAuthTask is non-null unless onCancelled ran, so a cancelled task leaves the views
            // untouched.
            if (success && mAuthTask!=null) {

                ObjectMapper mapper = new ObjectMapper();

                try {
                    // Each field's text value replaces the value loaded from preferences in
                    // onCreateView.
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

            // The dialog is dismissed whether or not the reply was applied.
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

            mAuthTask = this;
            pd = new ProgressDialog(getContext());
            // Not cancelable, so the back button cannot hide it; it stays until onPostExecute
            // dismisses it.
            pd.setCancelable(false);
            pd.setMessage("Loading User Details");
            pd.show();
        }
    }


}
