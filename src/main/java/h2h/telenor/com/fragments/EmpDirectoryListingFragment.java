/*
 * Shows an employee directory as a searchable list. It loads the list from a cached JSON file in
 * app storage when that file reads and parses; otherwise GetEmpListingtask posts a request to the
 * directory service and caches the reply once it parses. Both load paths fill two lists:
 * EmpListingListOriginal keeps every entry, and EmpListingList is the adapter's list, which a
 * search-box watcher clears and refills on each text change. Tapping an entry stores its id, code
 * and name in public static fields and opens fragment_emp_directory_tab on the back stack.
 * mAuthTask marks the one fetch whose reply updates the list, and the ProgressDialog in pd is
 * shared by the cache read and by every fetch.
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
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;

import h2h.telenor.com.adapter.EmpListingAdapter;
import h2h.telenor.com.entities.EmpListingEntity;
import h2h.telenor.com.h2h.DashboardActivity;
import h2h.telenor.com.h2h.R;
import h2h.telenor.com.helper.ServiceCalling;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link EmpDirectoryListingFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link EmpDirectoryListingFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EmpDirectoryListingFragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two arguments and onCreate reads them back
     * into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * These three are set from the tapped entry on each item tap. Being static, they outlive this
     * fragment instance and hold the last employee tapped.
     */
    public static String emp_list_ID= "";
    public static String emp_name = "";
    public static String emp_list_Code= "";

    /**
     * The list the adapter displays. The search watcher clears and refills this same object, so it
     * must remain the instance handed to the current adapter.
     */
    List<EmpListingEntity> EmpListingList;
    /**
     * Unfiltered copy of every loaded entry and the source of each search pass. Each load rebuilds
     * it after EmpListingList is replaced.
     */
    List<EmpListingEntity> EmpListingListOriginal;
    String Readdata;
    /**
     * The fetch whose reply is applied. onPostExecute and onCancelled compare themselves against
     * it, and it is reset to null once that fetch finishes.
     */
    private GetEmpListingtask mAuthTask =null;
    private FloatingActionButton mFloatingButton;
    EditText searchBox;
    /**
     * Kept so the next load can remove the previous watcher before it adds its own.
     */
    private TextWatcher searchWatcher;
    private FragmentManager fragmentManager;
    /**
     * One field reused by the cache read and by each fetch's onPreExecute, so a newer dialog
     * replaces the reference to an older one.
     */
    private ProgressDialog pd;
    /**
     * Static, so it is shared by every GetEmpListingtask: doInBackground writes it and
     * onPostExecute reads it.
     */
    private static String response;
    ListView listView = null;
    ImageView imgRefresh = null;
    View rootview = null;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public EmpDirectoryListingFragment() {
        // Required empty public constructor
    }

    /**
     * Packs both strings into the argument Bundle, which the system keeps when it re-creates the
     * fragment; onCreate reads them back from there.
     */
    public static EmpDirectoryListingFragment newInstance(String param1, String param2) {
        EmpDirectoryListingFragment fragment = new EmpDirectoryListingFragment();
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
     * Builds the JSON body by concatenating the saved EmpCode and Salt preferences with the dates,
     * then starts a fetch with it. When to is null, both dates are written unquoted, so a null
     * from gives "fromDate": null,"toDate": null. Otherwise both are quoted, for example
     * "fromDate": "a","toDate": "b".
     */
    public void startSubmitAsyncTask(String from, String to){
        String jsonInput;
        SharedPreferences sharedPref = getContext().getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        if(to==null){
            jsonInput = "{\"EmpCode\":\""+sharedPref.getString("EmpCode",null)+"\" ,\"Salt\": \""+sharedPref.getString("Salt",null)+"\",\"fromDate\": "+from+",\"toDate\": "+null+"  }";
        }
        else {
            jsonInput = "{\"EmpCode\":\""+sharedPref.getString("EmpCode",null)+"\" ,\"Salt\": \""+sharedPref.getString("Salt",null)+"\",\"fromDate\": \""+from+"\",\"toDate\": \""+to+"\"  }";
        }

        // Assigning mAuthTask first makes this the fetch whose reply onPostExecute will apply.
        mAuthTask = new GetEmpListingtask(jsonInput);
        mAuthTask.execute((Void) null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview =  inflater.inflate(R.layout.fragment_emp_directory_listing, container, false);
        // These views are found in the inflated root here, while the fetch's result handler looks
        // them up again through the activity.
        listView = (ListView)  rootview.findViewById(R.id.empDirListView);
        searchBox = (EditText) rootview.findViewById(R.id.text_searchBox);
        imgRefresh = (ImageView) rootview.findViewById(R.id.btnRefreshEmployeeDirectory);
        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Drop the cached directory and fetch it again
                    File f = new File(getContext().getFilesDir() + "/" + "emptext.txt");
                    // With the file gone, a failed fetch leaves no cache, so the next onCreateView
                    // fetches again. Clearing the search box fires the current watcher, which
                    // restores the full list before new data arrives.
                    f.delete();
                    searchBox.setText("");
                    // The refresh posts an empty body, the same as the initial load.
                    String jsonInput="";

                    mAuthTask = new GetEmpListingtask(jsonInput);
                    mAuthTask.execute((Void) null);
                }
                catch(Exception e){

                }
            }
        });

        String jsonInput;
        jsonInput ="";
        // Fetch data on load when there is no cached copy
        if(!Readthefile(getActivity()))
        {
            mAuthTask = new GetEmpListingtask(jsonInput);
            mAuthTask.execute((Void) null);
        }

        ((DashboardActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">Employee Directory</font>"));
        ((DashboardActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00964c")));

        return  rootview;
    }

    /**
     * Forwards the Uri only while the fragment is attached, since onDetach clears mListener.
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
        // Attaching to a host that lacks the listener fails at once with a RuntimeException.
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
        // cancel(false) lets a running request finish, but AsyncTask then calls onCancelled
        // instead of onPostExecute, so this destroyed view's list is not touched.
        if (mAuthTask != null) {
            mAuthTask.cancel(false);
        }
    }
    /**
     * Loads the cached directory into the list and wires search and taps. It returns true only
     * when the whole file was read and parsed; any IOException, including an absent file or a
     * Jackson parse error, returns false.
     */
    private Boolean Readthefile(Context context){

        try
        {
            pd = new ProgressDialog(getContext());
            pd.setCancelable(true);
            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            pd.setMessage("Fetching Employees Directory");
            pd.show();
            // openFileInput reads from the app's private files directory, the same place the
            // refresh handler deletes from and writeToFile writes to.
            FileInputStream fin = context.openFileInput("emptext.txt");
            Readdata = "";
            BufferedReader myReader = new BufferedReader(new InputStreamReader(fin));
            String aDataRow = "";
            // readLine strips line breaks, so a multi-line file is joined into one string before
            // parsing.
            while ((aDataRow = myReader.readLine()) != null) {

                Readdata += aDataRow;

            }
            myReader.close();
            ObjectMapper mapper = new ObjectMapper();
            // The LinkedList wraps the fixed-size Arrays.asList result so that the search can
            // clear it and add to it.
            EmpListingList = new LinkedList<>(Arrays.asList(mapper.readValue(Readdata, EmpListingEntity[].class)));
            // The copy is taken before any filtering, so every search starts from all cached
            // entries.
            EmpListingListOriginal = new ArrayList<EmpListingEntity>(EmpListingList);
            EmpListingAdapter EmpListingAdapterObj = new EmpListingAdapter(getContext(), R.layout.emp_directory_list, EmpListingList);
            listView.setAdapter(EmpListingAdapterObj);
            // Replaces the watcher of an earlier load, so one filter runs per keystroke.
            searchBox.removeTextChangedListener(searchWatcher);
            searchBox.addTextChangedListener(searchWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // An entry stays when its lowercased searchkeycellField contains the
                    // lowercased query. For the query "ali", a key "Ali Khan" is kept and "Sara"
                    // is dropped; an empty query keeps every entry.
                    String searchString = searchBox.getText().toString();

                    int textLength = searchString.length();

                    EmpListingList.clear();

                    for (int i = 0; i < EmpListingListOriginal.size(); i++) {

                        String empName = EmpListingListOriginal.get(i).searchkeycellField;

                        // Keys shorter than the query are skipped before the contains test, which
                        // they could not pass anyway.
                        if (textLength <= empName.length()) {

                            //compare the String in EditText with Names in the ArrayList

                            if (empName.toLowerCase().contains(searchString.toLowerCase())) {


                                EmpListingList.add(EmpListingListOriginal.get(i));
                            }


                        }

                    }

                    // Setting the same adapter again makes the list redraw from the refilled
                    // EmpListingList.
                    listView.setAdapter(EmpListingAdapterObj);




                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                }

                @Override
                public void afterTextChanged(Editable tEditable) {


                }
            });

            // Open the selected employee's details
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The entry is read from the adapter at the tapped position, so after
                    // filtering it is the row shown there, not the one at that index in the full
                    // list.
                    EmpListingEntity employee = (EmpListingEntity) parent.getAdapter().getItem(position);

                    emp_list_ID = employee.employee_idField;
                    emp_list_Code = employee.employee_codeField;
                    emp_name = employee.employee_nameField;
                    // replace swaps the coordinator's content for the detail fragment, and
                    // addToBackStack lets Back return to this list.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.coordinator, new fragment_emp_directory_tab()).addToBackStack(getClass().getName()).commit();


                }
            });

        } catch (IOException e) {
            // The dialog is dismissed before returning false, because the caller then starts a
            // fetch that shows its own dialog.
            Log.e("Exception", "File write failed: " + e.toString());
            if (pd != null) {
                pd.dismiss();
            }
            return false;
        }


        if (pd != null) {
            pd.dismiss();
        }
        return true;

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
     * Posts jsonInput to the directory service off the main thread. Back on the main thread, it
     * parses the reply, caches it, and rebuilds the lists, adapter, tap handler and search watcher
     * the way Readthefile does for the cache.
     */
    public class GetEmpListingtask extends AsyncTask<Void, Void, Boolean> {
        private final String jsonInput;

        GetEmpListingtask(String json){
            this.jsonInput = json;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try{
                // A task cancelled before this point skips the network call; AsyncTask then calls
                // onCancelled and ignores the return value.
                if(isCancelled()){
                    return false;
                }
                /* Read the Host url from resources */
                ServiceCalling cl = new ServiceCalling();

                // The service URL is the two string resources joined. getString needs the fragment
                // to still be attached, and an IOException from post leaves response null.
                response = cl.post(getString(R.string.emp_service_ref)+getString(R.string.GetEmpListing), jsonInput);
            }
            catch (IOException e){
                e.printStackTrace();
                response = null;
            }

            // Success means only that some response body was received by this fetch. It may still
            // be an empty or unparsable array.
            return response != null;
        }

        /**
         * Overwrites emptext.txt in private storage. A write failure is only logged, and the list
         * already built from the reply is unaffected.
         */
        private void writeToFile(String data, Context context) {
            try {
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("emptext.txt", Context.MODE_PRIVATE));
                outputStreamWriter.write(data);
                outputStreamWriter.close();
            } catch (IOException e) {
                Log.e("Exception", "File write failed: " + e.toString());
            }
        }


        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            if(success) {
                // A fetch replaced by a later refresh skips the list update but still dismisses pd
                // at the end.
                if (mAuthTask == this) {
                    // Starting from an empty list means a parse failure shows an empty directory
                    // rather than the previous one.
                    EmpListingList = new ArrayList<>();
                    ObjectMapper mapper = new ObjectMapper();
                    try {
                        if (response != null) {
                            EmpListingList = new LinkedList<>(Arrays.asList(mapper.readValue(response, EmpListingEntity[].class)));
                            // Only a body that parsed is cached, exactly as the service returned it.
                            writeToFile(response, getActivity());
                            // An empty array is still written to the cache above, so later loads
                            // read that empty list from the file instead of fetching.
                            if (EmpListingList.isEmpty()) {
                                Toast.makeText(getActivity(), "No Records Found", Toast.LENGTH_LONG).show();
                                pd.dismiss();
                                mAuthTask.cancel(false);
                            }
                        }

                        else {
                            Toast.makeText(getActivity(), "No Records Found", Toast.LENGTH_LONG).show();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Unable to read the server's reply.", Toast.LENGTH_LONG).show();
                    }

                    EmpListingListOriginal = new ArrayList<EmpListingEntity>(EmpListingList);

                    // Looking the views up through the activity rather than rootview requires this
                    // fragment's layout to be in the activity's current view hierarchy.
                    listView = (ListView) getActivity().findViewById(R.id.empDirListView);
                    final EmpListingAdapter EmpListingAdapterObj = new EmpListingAdapter(getContext(), R.layout.emp_directory_list, EmpListingList);
                    listView.setAdapter(EmpListingAdapterObj);


                    searchBox = (EditText) getActivity().findViewById(R.id.text_searchBox);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            EmpListingEntity employee = (EmpListingEntity) parent.getAdapter().getItem(position);

                            emp_list_ID = employee.employee_idField;
                            emp_list_Code = employee.employee_codeField;
                            emp_name = employee.employee_nameField;
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.coordinator, new fragment_emp_directory_tab()).addToBackStack(getClass().getName()).commit();


                        }
                    });

                    searchBox.removeTextChangedListener(searchWatcher);
                    // The new watcher refers to this load's adapter and lists, so it must replace
                    // the earlier watcher rather than sit beside it.
                    searchBox.addTextChangedListener(searchWatcher = new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                            String searchString = searchBox.getText().toString();

                            int textLength = searchString.length();

                            EmpListingList.clear();

                            for (int i = 0; i < EmpListingListOriginal.size(); i++) {

                                String empName = EmpListingListOriginal.get(i).searchkeycellField;

                                if (textLength <= empName.length()) {

                                    //compare the String in EditText with Names in the ArrayList

                                    if (empName.toLowerCase().contains(searchString.toLowerCase())) {


                                        EmpListingList.add(EmpListingListOriginal.get(i));
                                    }


                                }

                            }

                            listView.setAdapter(EmpListingAdapterObj);


                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                        }

                        @Override
                        public void afterTextChanged(Editable tEditable) {


                        }
                    });
                    // Clearing mAuthTask marks that no fetch is pending, so any older task that
                    // finishes later fails the mAuthTask == this test.
                    mAuthTask = null;

                }
            }


            // Runs on every outcome, including a stale or failed fetch, so whichever dialog pd
            // holds at that moment is closed.
            if(pd!=null){
                pd.dismiss();
            }
        }

        @Override
        protected void onCancelled() {
            // A refresh started after this fetch was cancelled holds mAuthTask and pd by now.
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
            // Each fetch creates its own dialog and overwrites pd. Cancelling that dialog cancels
            // the current fetch, whose onCancelled then clears mAuthTask and dismisses the dialog.
            pd = new ProgressDialog(getContext());
            pd.setCancelable(true);
            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if(mAuthTask!=null){
                        mAuthTask.cancel(false);
                    }
                }
            });
            pd.setMessage("Fetching Employees Directory");
            pd.show();
        }
    }

}
