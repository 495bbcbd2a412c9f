/*
 * Shows three monthly column charts of approved claim amounts, one each for the BAF, TAF and
 * expense reports of a department and year picked in two spinners. onCreateView posts the
 * employee's stored EmpID, EmpCode and Salt to fetch the department list, and that reply fills the
 * department spinner plus a year spinner. A department selection, or any later year change, starts
 * a chain of three AsyncTasks that run one after another. Each task posts the same request body,
 * parses one list out of the shared response field, redraws its chart and then starts the next
 * task. The task fields double as liveness flags, because each onCancelled clears its own field
 * and each onPostExecute draws only while a task field is still set. One progress dialog spans the
 * whole chain.
 */
package h2h.telenor.com.fragments;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import h2h.telenor.com.entities.BAFReport;
import h2h.telenor.com.entities.EntityDepartmentList;
import h2h.telenor.com.entities.ExpenseReport;
import h2h.telenor.com.entities.TAFReport;
import h2h.telenor.com.h2h.DashboardActivity;
import h2h.telenor.com.h2h.R;
import h2h.telenor.com.helper.ServiceCalling;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;

/**
 * Every network step writes the shared response field, and each chain step starts only from the
 * previous step's onPostExecute, so one step finishes reading response before the next step writes
 * it.
 */
public class deptclaims_chart extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * The inflated layout, which the tasks search for the charts and spinners, so they can only
     * draw after onCreateView has run.
     */
    View rootView = null;
    /**
     * Each task field holds the step started last and is nulled by that step's onCancelled;
     * onPostExecute checks a task field before it parses and draws.
     */
    public GetDeptList getdept = null;
    public GeBAFInfo mAuthTask = null;
    public GeTAFInfo mAuthTaskTAF =null;
    /**
     * These serve both as the x-axis labels and as the keys matched, ignoring case, against each
     * report's Month field, so every chart always gets twelve columns.
     */
    public static final String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    public static final String[] days = {"Mon", "Tue", "Wen", "Thu", "Fri", "Sat", "Sun"};
    /**
     * Set when the department reply is parsed and read by getDepartmentID whenever a spinner
     * changes; it is null until that reply arrives.
     */
    List<EntityDepartmentList> deptlist = null;
    private ColumnChartView chartTop;
    private ColumnChartView chartMiddle;
    private ColumnChartView chartBottom;
    public GeExpenseClaimInfo mAuthTaskExpense = null;
    /**
     * Every chart-building method overwrites this field, so it holds whichever chart was built
     * last.
     */
    private ColumnChartData columnData;
    /**
     * The raw reply text shared by every task: doInBackground writes it, the same task's
     * onPostExecute reads it, and the spinner handlers set it to null before starting a new chain.
     */
    private String response;
    /**
     * The chain's dialog: GeBAFInfo creates it, the next two steps reuse it with their own cancel
     * listener, and it is dismissed when the expense step finishes or when any step is cancelled.
     */
    private ProgressDialog pd;
    /**
     * A separate dialog shown only while the department list loads.
     */
    private ProgressDialog pdDept;
    private String mParam1;
    private String mParam2;
    /**
     * Starts at 1 and is set back to 1 at the end of populateSpinner. The year spinner's first
     * selection event sets it to 0 instead of loading, so setting up both spinners starts only the
     * one chain triggered by the department spinner.
     */
    int numcount =1;
    /**
     * The request body for the department call, built in onCreateView.
     */
    public String jsonInput = null;
    Spinner spinnerYear = null;
    Spinner spinnerDept = null;

    private OnFragmentInteractionListener mListener;

    public deptclaims_chart() {
        // Required empty public constructor
    }

    /**
     * Puts the two strings in the arguments bundle so that onCreate can read them back, including
     * when the system recreates the fragment.
     */
    public static deptclaims_chart newInstance(String param1, String param2) {
        deptclaims_chart fragment = new deptclaims_chart();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are optional; without them mParam1 and mParam2 stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_deptclaims_chart, container, false);
        // Any exception in this block, such as a host that isn't a DashboardActivity, is caught
        // and ignored, and the inflated view is still returned.
        try
        {
            chartBottom = (ColumnChartView) rootView.findViewById(R.id.chart_bottom);

            SharedPreferences sharedPref = getActivity().getSharedPreferences(
                    getString(R.string.preference_file_key), Context.MODE_PRIVATE);

            // Each stored value is quoted as a JSON string; a missing key returns null, which
            // concatenation writes as the text null.
            jsonInput = "{\"EmpID\":\"" + sharedPref.getString("EmpID", null) + "\" ,\"EmpCode\": \"" +
                    sharedPref.getString("EmpCode", null) + "\", \"Salt\":" + "\"" + sharedPref.getString("Salt", null) + "\" }";

            // The department request starts before the action bar is styled, so a failed cast
            // below stops only the styling, not the load.
            getdept = new GetDeptList(jsonInput);
            getdept.execute((Void) null);
            ((DashboardActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#9ab61b")));

            ((DashboardActivity)getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">Managment Charts</font>"));

        }
        catch (Exception ex)
        {
            ex.toString();
        }

        return rootView;
    }

    /**
     * Generates columns data.
     */
    private void generateColumnData() {
        int numSubcolumns = 1;
        int numColumns = months.length;

        // One column per month, each with a single subcolumn.
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> values;
        for (int i = 0; i < numColumns; ++i) {

            values = new ArrayList<SubcolumnValue>();
            for (int j = 0; j < numSubcolumns; ++j) {
                // Each height is Math.random() times 50 plus 5, so every value falls in the range
                // 5 up to but not including 55.
                values.add(new SubcolumnValue((float) Math.random() * 50f + 5, ChartUtils.pickColor()));
            }

            axisValues.add(new AxisValue(i).setLabel(months[i]));

            columns.add(new Column(values).setHasLabelsOnlyForSelected(true));
        }

        columnData = new ColumnChartData(columns);

        columnData.setAxisXBottom(new Axis(axisValues).setHasLines(true));
        columnData.setAxisYLeft(new Axis().setHasLines(true).setMaxLabelChars(2));


        chartBottom.setColumnChartData(columnData);

        // Set listener to get informed when column is selected.
        chartBottom.setOnValueTouchListener(new ValueTouchListener());
        // Set selection mode to keep selected month column highlighted.
        chartBottom.setValueSelectionEnabled(true);

        chartBottom.setZoomType(ZoomType.HORIZONTAL);

        // chartTop and chartMiddle are assigned only by GenerateBAFChartData and
        // GenerateTAFChartData, so both must have run before this method. All three charts then
        // get the same columnData.
        chartTop.setColumnChartData(columnData);

        // Set listener to get informed when column is selected.
        chartTop.setOnValueTouchListener(new ValueTouchListener());
        // Set selection mode to keep selected month column highlighted.
        chartTop.setValueSelectionEnabled(true);

        chartTop.setZoomType(ZoomType.HORIZONTAL);

        chartMiddle.setColumnChartData(columnData);

        // Set listener to get informed when column is selected.
        chartMiddle.setOnValueTouchListener(new ValueTouchListener());
        // Set selection mode to keep selected month column highlighted.
        chartMiddle.setValueSelectionEnabled(true);

        chartMiddle.setZoomType(ZoomType.VERTICAL);



    }



    /**
     * Forwards the uri to the host only while a listener is set; after onDetach clears mListener,
     * the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }
    /**
     * The host activity must implement OnFragmentInteractionListener; otherwise attaching fails
     * with a ClassCastException whose message names the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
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
        // Stops the chain once the charts are gone: a queued step skips its post, and onCancelled
        // runs instead of onPostExecute. onCreateView starts it again.
        if (getdept != null) getdept.cancel(false);
        if (mAuthTask != null) mAuthTask.cancel(false);
        if (mAuthTaskTAF != null) mAuthTaskTAF.cancel(false);
        if (mAuthTaskExpense != null) mAuthTaskExpense.cancel(false);
    }

    /**
     * A linear search for the entry whose Description equals the spinner text exactly. With no
     * match, the loop leaves temp on the last entry, so that entry's DeptID is returned. With an
     * empty list, temp stays null and the final line throws NullPointerException.
     */
    private String getDepartmentID(List<EntityDepartmentList> deptlist, String departmentName) {

        EntityDepartmentList temp = null;
        for (int i = 0; i < deptlist.size(); i++) {
            temp = deptlist.get(i);
            if (temp.Description.equals(departmentName)) {
                return temp.DeptID;
            }
        }
        return temp.DeptID;
    }

    /**
     * Loads the department list that feeds both spinners, once per onCreateView.
     */
    public class GetDeptList extends AsyncTask<Void, Void, Boolean> {

        private final String jsonInput;

        GetDeptList(String json) {
            jsonInput = json;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {

                // A task cancelled before its background work begins skips the network call;
                // because it is cancelled, AsyncTask then calls onCancelled instead of
                // onPostExecute.
                if (isCancelled()) {
                    return false;
                }
                ServiceCalling cl = new ServiceCalling();
                // The endpoint is the two string resources joined together, and the reply text is
                // stored in the shared response field.
                response = cl.post(getString(R.string.get_dept_by_empid) + getString(R.string.method_getDept), jsonInput);

            } catch (IOException e) {
                e.printStackTrace();
                response = null;
            }
            return response != null;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            super.onPostExecute(success);
            // Jackson's path never returns null; an absent DepartmentList comes back as a missing
            // node, so the list still reaches readValue. An IOException from parsing shows a toast
            // and leaves the spinners unfilled.
            if (success && getdept != null) {
                ObjectMapper mapper = new ObjectMapper();
                JsonNode jsonObj = null;
                try {
                    jsonObj = mapper.readTree(response).path("DepartmentList");
                    if (jsonObj != null) {
                        // deptlist keeps the server order, which populateSpinner copies, so
                        // spinner position and list index line up.
                        deptlist = Arrays.asList(mapper.readValue(jsonObj.toString(), EntityDepartmentList[].class));
                        populateSpinner(deptlist);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Unable to read the server's reply.", Toast.LENGTH_LONG).show();
                }
            }

            // The department dialog is dismissed whether or not parsing succeeded.
            if (pdDept != null) {
                pdDept.dismiss();
            }
        }

        @Override
        protected void onCancelled() {

            // Clearing getdept stops the dialog's cancel listener from cancelling this task a
            // second time.
            getdept = null;
            if (pdDept != null) {
                pdDept.dismiss();
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Backing out of the dialog calls cancel(false), which does not interrupt a post
            // already in progress; when that post ends, onCancelled runs in place of
            // onPostExecute.
            pdDept = new ProgressDialog(getContext());
            pdDept.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (getdept != null) {
                        getdept.cancel(false); // cancel AsyncTask
                    }
                }
            });

            pdDept.setMessage("Loading");
            pdDept.show();
        }

        /**
         * Fills the department spinner with the descriptions and the year spinner with three
         * years, then attaches the handlers that start the report chain.
         */
        private void populateSpinner(List<EntityDepartmentList> deptlist) {

            List<String> depts = new ArrayList<String>();
            for (int count = 0; count < deptlist.size(); count++) {

                EntityDepartmentList temp = deptlist.get(count);
                depts.add(temp.Description);

            }

            spinnerDept = (Spinner) rootView.findViewById(R.id.department_spinner);

            ArrayAdapter<String> adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
            adapter.addAll(depts);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerDept.setAdapter(adapter);

            // Every department selection, including the one the spinner reports once its adapter
            // is set, starts a new chain at GeBAFInfo.
            spinnerDept.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    response = null;

                    SharedPreferences sharedPref = getActivity().getSharedPreferences(
                            getString(R.string.preference_file_key), Context.MODE_PRIVATE);
                    try {
                        String jsonInput = null;

                        // The body pairs the chosen department's DeptID with the selected year.
                        // Each step passes it unchanged to the next, so the TAF and expense steps
                        // query the same department and year.
                        String deptid = getDepartmentID(deptlist, spinnerDept.getSelectedItem().toString());
                        String year = spinnerYear.getSelectedItem().toString();
                        jsonInput = "{\"EmpCode\":\"" + sharedPref.getString("EmpCode", null) + "\" ,\"Salt\": \"" +
                                sharedPref.getString("Salt", null) + "\", \"DeptID\":\"" + deptid + "\", \"Year\":\"" + year + "\" }";

                        mAuthTask = new GeBAFInfo(jsonInput);
                        mAuthTask.execute((Void) null);
                    } catch (Exception ex) {

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {


                }
            });

            // The years are the current year and the two before it, newest first; for a current
            // year Y the entries are Y, Y-1 and Y-2, and the spinner starts on Y.
            List<String> yearlist = new ArrayList<String>();
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            yearlist.add(String.valueOf(year));
            yearlist.add(String.valueOf(year - 1));
            yearlist.add(String.valueOf(year - 2));

            spinnerYear = (Spinner) rootView.findViewById(R.id.year_spinner);

            ArrayAdapter<String> yearAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
            yearAdapter.addAll(yearlist);
            yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerYear.setAdapter(yearAdapter);
            spinnerYear.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    try {

                        // The first selection after setup only clears the flag; later ones reload the reports.
                        if (numcount == 0) {
                            response = null;
                            SharedPreferences sharedPref = getActivity().getSharedPreferences(
                                    getString(R.string.preference_file_key), Context.MODE_PRIVATE);

                            String deptid = getDepartmentID(deptlist, spinnerDept.getSelectedItem().toString());
                            String year = spinnerYear.getSelectedItem().toString();
                            String jsonInput = "{\"EmpCode\":\"" + sharedPref.getString("EmpCode", null) + "\" ,\"Salt\": \"" +
                                    sharedPref.getString("Salt", null) + "\", \"DeptID\":\"" + deptid + "\", \"Year\":\"" + year + "\" }";
                            mAuthTask = new GeBAFInfo(jsonInput);
                            mAuthTask.execute((Void) null);
                        } else {
                            numcount = 0;

                        }

                    } catch (Exception ex) {

                    }


                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Setting the flag back here means each repopulation skips the year spinner's next
            // selection event again.
            numcount = 1;
        }
    }

    /**
     * The first step of the report chain. It creates the dialog that the whole chain shares and
     * hands its own request body to the TAF step.
     */
    public class GeBAFInfo extends AsyncTask<Void, Void, Boolean> {

        private final String jsonInput;

        GeBAFInfo(String json) {
            jsonInput = json;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                if (isCancelled()) {
                    return false;
                }
                ServiceCalling cl = new ServiceCalling();
                // Posts the body to the BAF report endpoint; the reply replaces the department
                // text in response.
                response = cl.post(getString(R.string.common_service_ref)+ getString(R.string.method_baf_report), jsonInput);

            } catch (IOException e) {
                e.printStackTrace();
                response = null;
            }
            // Success means only that the shared response field is non-null after the call; an
            // IOException is logged, clears it and is not rethrown.
            return response != null;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            super.onPostExecute(success);
            // Parses and draws only if the call succeeded and mAuthTask is still set.
            if (success && mAuthTask != null) {

                ObjectMapper mapper = new ObjectMapper();
                JsonNode jsonObj = null;
                try {
                    jsonObj = mapper.readTree(response).path("BAFMonthlyClaimsList");
                    if (jsonObj != null) {
                        // Drawing an empty list first resets the top chart to twelve zero columns,
                        // so the previous selection's values are gone before the parsed list is
                        // drawn over them.
                        List<BAFReport> bafreport = new ArrayList<BAFReport>();
                        GenerateBAFChartData(bafreport);
                        bafreport = Arrays.asList(mapper.readValue(jsonObj.toString(), BAFReport[].class));
                        GenerateBAFChartData(bafreport);
                    } else {
                        List<BAFReport> bafreport = new ArrayList<BAFReport>();
                        GenerateBAFChartData(bafreport);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    List<BAFReport> bafreport = new ArrayList<BAFReport>();
                    GenerateBAFChartData(bafreport);
                }

            }
            // The TAF step starts whether or not this step succeeded and with the same body, so a
            // failed BAF call still loads the other two charts.
            mAuthTaskTAF = new GeTAFInfo(jsonInput);
            mAuthTaskTAF.execute((Void) null);
        }


        @Override
        protected void onCancelled() {
            mAuthTask = null;
            // Dismisses the shared dialog. Because the TAF step is started only from
            // onPostExecute, a cancelled first step also ends the chain.
            pd.dismiss();

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Each new chain creates a new dialog and points pd at it.
            pd = new ProgressDialog(getContext());
            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mAuthTask != null) {
                        mAuthTask.cancel(false); // cancel AsyncTask
                    }
                }
            });

            pd.setMessage("Loading");
            pd.show();
        }

        /**
         * Builds the top chart with one column per month, where each column's height is that
         * month's approved amount. Example: a list holding one report with Month MAR and
         * Approved_Amount 1200 gives Mar a height of 1200 and the other eleven months 0, because
         * matching ignores case. Resetting the viewports and clearing the data first drops the
         * zoom and values of the previous draw.
         */
        private void GenerateBAFChartData(List<BAFReport> obj) {

            chartTop = (ColumnChartView) rootView.findViewById(R.id.chart_top);

            int numSubcolumns = 1;
            int numColumns = months.length;

            // One column per month, each with a single subcolumn.
            List<AxisValue> axisValues = new ArrayList<AxisValue>();
            List<Column> columns = new ArrayList<Column>();
            List<SubcolumnValue> values;
            chartTop.resetViewports();
            columnData = null;
            chartTop.setColumnChartData(null);
            for (int i = 0; i < numColumns; ++i) {

                String value = GetApprovedAmount(obj, months[i]);
                values = new ArrayList<SubcolumnValue>();
                for (int j = 0; j < numSubcolumns; ++j) {
                    // Float.parseFloat needs numeric text; a non-numeric amount throws
                    // NumberFormatException, which is not one of the IOException cases handled in
                    // onPostExecute.
                    values.add(new SubcolumnValue(Float.parseFloat(value), ChartUtils.pickColor()));
                }

                axisValues.add(new AxisValue(i).setLabel(months[i]));

                columns.add(new Column(values).setHasLabelsOnlyForSelected(true));
            }

            columnData = new ColumnChartData(columns);

            columnData.setAxisXBottom(new Axis(axisValues).setHasLines(true));
            // Up to seven characters are allowed for each y-axis label, so that amounts with
            // several digits fit.
            columnData.setAxisYLeft(new Axis().setHasLines(true).setMaxLabelChars(7));


            chartTop.setColumnChartData(columnData);

            // Set listener to get informed when column is selected.
            chartTop.setOnValueTouchListener(new ValueTouchListener());
            // Set selection mode to keep selected month column highlighted.
            chartTop.setValueSelectionEnabled(true);

            chartTop.setZoomType(ZoomType.HORIZONTAL);


        }

        /**
         * Returns the amount of the first report whose Month equals the label, ignoring case, so
         * later duplicates are ignored; a month with no report gets "0".
         */
        private String GetApprovedAmount(List<BAFReport> obj, String month) {

            for (int count = 0; count < obj.size(); count++) {
                BAFReport baf = obj.get(count);
                if (baf.Month.toLowerCase().equals(month.toLowerCase())) {
                    return baf.Approved_Amount;
                }
            }
            return "0";
        }


    }

    /**
     * The second step: the same body sent to the TAF endpoint, drawn on the middle chart, while
     * the dialog from GeBAFInfo stays up.
     */
    public class GeTAFInfo extends AsyncTask<Void, Void, Boolean> {

        private final String jsonInput;

        GeTAFInfo(String json) {
            jsonInput = json;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                if (isCancelled()) {
                    return false;
                }
                ServiceCalling cl = new ServiceCalling();
                // Overwrites response with the TAF reply, which onPostExecute reads below.
                response = cl.post(getString(R.string.common_service_ref)+ getString(R.string.method_taf_report), jsonInput);

            } catch (IOException e) {
                e.printStackTrace();
                response = null;
            }
            return response != null;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            super.onPostExecute(success);
            // Parses and draws only if the call succeeded and mAuthTaskTAF is still set.
            if (success && mAuthTaskTAF != null) {
                ObjectMapper mapper = new ObjectMapper();
                JsonNode jsonObj = null;
                try {
                    jsonObj = mapper.readTree(response).path("TAFMonthlyClaimsList");
                    if (jsonObj != null) {
                        // As in the BAF step, the chart is drawn first with zero columns and then
                        // redrawn from the parsed list.
                        List<TAFReport> tafreport = new ArrayList<TAFReport>();
                        GenerateTAFChartData(tafreport);
                        tafreport = Arrays.asList(mapper.readValue(jsonObj.toString(), TAFReport[].class));
                        GenerateTAFChartData(tafreport);
                    } else {
                        List<TAFReport> tafreport = new ArrayList<TAFReport>();
                        GenerateTAFChartData(tafreport);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    List<TAFReport> tafreport = new ArrayList<TAFReport>();
                    GenerateTAFChartData(tafreport);
                }
            }
            // The expense step always follows, with the same body, whether or not this step
            // succeeded.
            mAuthTaskExpense = new GeExpenseClaimInfo(jsonInput);
            mAuthTaskExpense.execute((Void) null);
        }


        @Override
        protected void onCancelled() {
            mAuthTaskTAF = null;
            // Cancelling here dismisses the shared dialog and ends the chain, so the bottom chart
            // keeps the values it had before.
            pd.dismiss();

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Only the cancel listener is swapped, so backing out of the dialog that is still
            // showing cancels this step rather than the BAF task that has already finished.
            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mAuthTaskTAF != null) {
                        mAuthTaskTAF.cancel(false); // cancel AsyncTask
                    }
                }
            });


        }

        /**
         * Builds the middle chart the same way as the top one, one column per month with 0 for
         * missing months, but with vertical zoom.
         */
        public void GenerateTAFChartData(List<TAFReport> tafreport) {

            int numSubcolumns = 1;
            int numColumns = months.length;

            chartMiddle = (ColumnChartView) rootView.findViewById(R.id.chart_middle);

            // One column per month, each with a single subcolumn.
            List<AxisValue> axisValues = new ArrayList<AxisValue>();
            List<Column> columns = new ArrayList<Column>();
            List<SubcolumnValue> values;
            chartMiddle.resetViewports();
            columnData = null;
            chartMiddle.setColumnChartData(null);

            for (int i = 0; i < numColumns; ++i) {

                String value = GetApprovedAmount(tafreport, months[i]);
                values = new ArrayList<SubcolumnValue>();
                for (int j = 0; j < numSubcolumns; ++j) {
                    values.add(new SubcolumnValue(Float.parseFloat(value), ChartUtils.pickColor()));
                }

                axisValues.add(new AxisValue(i).setLabel(months[i]));

                columns.add(new Column(values).setHasLabelsOnlyForSelected(true));
            }

            columnData = new ColumnChartData(columns);

            columnData.setAxisXBottom(new Axis(axisValues).setHasLines(true));
            columnData.setAxisYLeft(new Axis().setHasLines(true).setMaxLabelChars(7));


            chartMiddle.setColumnChartData(columnData);

            // Set listener to get informed when column is selected.
            chartMiddle.setOnValueTouchListener(new ValueTouchListener());
            // Set selection mode to keep selected month column highlighted.
            chartMiddle.setValueSelectionEnabled(true);

            chartMiddle.setZoomType(ZoomType.VERTICAL);
        }

        /**
         * Same rule as for BAF: the first report matching the month ignoring case wins, and a
         * month with no report gets "0".
         */
        private String GetApprovedAmount(List<TAFReport> obj, String month) {

            for (int count = 0; count < obj.size(); count++) {
                TAFReport taf = obj.get(count);
                if (taf.Month.toLowerCase().equals(month.toLowerCase())) {
                    return taf.Approved_Amount;
                }
            }
            return "0";
        }


    }

    /**
     * The last step: the same body sent to the expense endpoint and drawn on the bottom chart,
     * after which the dialog is dismissed.
     */
    public class GeExpenseClaimInfo extends AsyncTask<Void, Void, Boolean> {

        private final String jsonInput;

        GeExpenseClaimInfo(String json) {
            jsonInput = json;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                if (isCancelled()) {
                    return false;
                }
                ServiceCalling cl = new ServiceCalling();
                response = cl.post(getString(R.string.common_service_ref)+ getString(R.string.method_expenseclaim_report), jsonInput);

            } catch (IOException e) {
                e.printStackTrace();
                response = null;
            }
            return response != null;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            super.onPostExecute(success);
            if (success && mAuthTaskTAF != null) {
                ObjectMapper mapper = new ObjectMapper();
                JsonNode jsonObj = null;
                try {
                    // The expense list is read from ExpenseMonthlyClaimsList; it is drawn as zero
                    // columns first and then from the parsed list, as in the other steps.
                    jsonObj = mapper.readTree(response).path("ExpenseMonthlyClaimsList");
                    if (jsonObj != null) {
                        List<ExpenseReport> expensereport = new ArrayList<ExpenseReport>();
                        GenerateExpenseChartData(expensereport);
                        expensereport = Arrays.asList(mapper.readValue(jsonObj.toString(), ExpenseReport[].class));
                        GenerateExpenseChartData(expensereport);
                    } else {
                        List<ExpenseReport> expensereport = new ArrayList<ExpenseReport>();
                        GenerateExpenseChartData(expensereport);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    List<ExpenseReport> expensereport = new ArrayList<ExpenseReport>();
                    GenerateExpenseChartData(expensereport);
                }
            }

            // This is the last step of the chain. Apart from here, pd is dismissed only by
            // cancelling the dialog and by the steps' onCancelled.
            if (pd != null) {
                pd.dismiss();
            }
        }
        @Override
        protected void onCancelled() {
            mAuthTaskExpense = null;
            // Dismisses the dialog the chain shares; no further step follows.
            pd.dismiss();

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Swaps in this step's cancel listener and shows the dialog again with its message;
            // the dialog is normally still up from the first step.
            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mAuthTaskExpense != null) {
                        mAuthTaskExpense.cancel(false); // cancel AsyncTask
                    }
                }
            });

            pd.setMessage("Loading");
            pd.show();


        }


        /**
         * Builds the bottom chart with one column per month and horizontal zoom, using the same 0
         * default for months with no report.
         */
        public void GenerateExpenseChartData(List<ExpenseReport> expensereport) {

            int numSubcolumns = 1;
            int numColumns = months.length;

            // One column per month, each with a single subcolumn.
            List<AxisValue> axisValues = new ArrayList<AxisValue>();
            List<Column> columns = new ArrayList<Column>();
            List<SubcolumnValue> values;
            chartBottom = (ColumnChartView) rootView.findViewById(R.id.chart_bottom);
            columnData = null;
            chartBottom.setColumnChartData(null);
            chartBottom.resetViewports();
            for (int i = 0; i < numColumns; ++i) {

                String value = GetApprovedAmount(expensereport, months[i]);
                values = new ArrayList<SubcolumnValue>();
                for (int j = 0; j < numSubcolumns; ++j) {
                    values.add(new SubcolumnValue(Float.parseFloat(value), ChartUtils.pickColor()));
                }

                axisValues.add(new AxisValue(i).setLabel(months[i]));

                columns.add(new Column(values).setHasLabelsOnlyForSelected(true));
            }

            columnData = new ColumnChartData(columns);

            columnData.setAxisXBottom(new Axis(axisValues).setHasLines(true));
            columnData.setAxisYLeft(new Axis().setHasLines(true).setMaxLabelChars(7));


            chartBottom.setColumnChartData(columnData);

            // Set listener to get informed when column is selected.
            chartBottom.setOnValueTouchListener(new ValueTouchListener());
            // Set selection mode to keep selected month column highlighted.
            chartBottom.setValueSelectionEnabled(true);

            chartBottom.setZoomType(ZoomType.HORIZONTAL);

        }

        /**
         * The first expense report whose Month equals the label, ignoring case, supplies the
         * amount; "0" is returned if none does.
         */
        private String GetApprovedAmount(List<ExpenseReport> obj, String month) {

            for (int count = 0; count < obj.size(); count++) {
                ExpenseReport expense = obj.get(count);
                if (expense.Month.toLowerCase().equals(month.toLowerCase())) {
                    return expense.Approved_Amount;
                }
            }
            return "0";
        }


    }

    /**
     * Both callbacks are empty, so touching a column triggers no action in this fragment.
     */
    private class ValueTouchListener implements ColumnChartOnValueSelectListener {

        @Override
        public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
        }

        @Override
        public void onValueDeselected() {

        }

    }
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with the uri it was given, only while the fragment is
         * attached.
         */
        void onFragmentInteraction(Uri uri);
    }
}
