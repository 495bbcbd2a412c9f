/*
 * Hosts the app's main screen: a navigation drawer and toolbar around one fragment container,
 * R.id.coordinator, whose content drawer items, buttons and list rows replace while the action bar
 * is recoloured and retitled to match. Each navigation pushes the new fragment onto the back
 * stack, the dashboard is placed as the root, and the static menuId stops a repeated drawer tap
 * from loading the same section twice. Row handlers copy IDs out of the tapped list row into
 * public static fields such as TicketID, TafID and instanceProcessID before switching fragments or
 * opening a dialog. Approve and reject dialogs build a JSON payload from those fields plus stored
 * session values and hand it to the inner ProcessTAFRequest task, whose reply, kept in a static
 * field, decides whether the pending-actions list is reloaded. Other paths send a form as an SMS,
 * run a date-range search on the query or travel listing, pick an image, and log out by clearing
 * stored preferences.
 */
package h2h.telenor.com.h2h;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;

import h2h.telenor.com.fragments.AddPoolCarRequest;
import h2h.telenor.com.fragments.AddQueryFragment;
import h2h.telenor.com.fragments.ApproveRejectFragment;
import h2h.telenor.com.fragments.DashboardFragment;
import h2h.telenor.com.fragments.EmpDirectoryListingFragment;
import h2h.telenor.com.fragments.Fragment_Employee_Detail;
import h2h.telenor.com.fragments.QueryListingFragment;
import h2h.telenor.com.fragments.TAFListingFragment;
import h2h.telenor.com.fragments.TafDetailViewFragment;
import h2h.telenor.com.fragments.ViewQueryFragment;
import h2h.telenor.com.fragments.deptclaims_chart;
import h2h.telenor.com.fragments.fragment_about_us;
import h2h.telenor.com.fragments.fragment_contactus;
import h2h.telenor.com.fragments.fragment_emp_directory_tab;
import h2h.telenor.com.fragments.fragment_employee_org;
import h2h.telenor.com.fragments.fragment_employee_repotee;
import h2h.telenor.com.fragments.weather_fragment;
import h2h.telenor.com.helper.ServiceCalling;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements one listener interface per hosted fragment. The single onFragmentInteraction(Uri)
 * method below serves that callback, and the onClick, myClickHandler and myAction…ClickHandler
 * methods take a View so they can be bound as click handlers.
 */
public class DashboardActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        DashboardFragment.OnFragmentInteractionListener,
        QueryListingFragment.OnFragmentInteractionListener,
        AddQueryFragment.OnFragmentInteractionListener,
        ViewQueryFragment.OnFragmentInteractionListener,
        TAFListingFragment.OnFragmentInteractionListener,
        AddPoolCarRequest.OnFragmentInteractionListener,
        ApproveRejectFragment.OnFragmentInteractionListener,
        weather_fragment.OnFragmentInteractionListener,EmpDirectoryListingFragment.OnFragmentInteractionListener,
        TafDetailViewFragment.OnFragmentInteractionListener,deptclaims_chart.OnFragmentInteractionListener,Fragment_Employee_Detail.OnFragmentInteractionListener,
        fragment_emp_directory_tab.OnFragmentInteractionListener,fragment_employee_org.OnFragmentInteractionListener,fragment_employee_repotee.OnFragmentInteractionListener,
fragment_contactus.OnFragmentInteractionListener,fragment_about_us.OnFragmentInteractionListener {

    /**
     * Replaced by each addItemsOnSpinner call. The search dialogs' Ok callbacks read its selection
     * when they run, so they see the spinner from the most recent call.
     */
    Spinner spinner = null;
    ViewGroup group = null;
    /**
     * Body of the search dialog, inflated afresh by addItemsOnSpinner. It must be rebuilt before
     * each dialog, because a view already shown in one dialog still has that dialog's window as
     * its parent.
     */
    View searchDialogView = null;
    ListView lv = null;
    /**
     * Public so other code can hold a listing task here. Inside this file it is only cleared, by
     * ProcessTAFRequest.onCancelled.
     */
    public QueryListingFragment.GetE2EListingtask mAuthTask = null;
    /**
     * Tracks which drawer item is showing, or -1 when the screen was reached some other way.
     * onNavigationItemSelected skips reloading when the tapped item equals menuId. Every button
     * handler, Home, Back, Contact Us and About Us therefore reset it to -1, so a later drawer tap
     * always reloads even if that section was opened some other way.
     */
    public static Integer menuId;


    /**
     * Reply of the latest ProcessTAFRequest. doInBackground writes it on a worker thread and
     * onPostExecute reads it on the main thread. Being static, it is shared by every task and
     * every instance of this activity.
     */
    private static String response;
    private static final int REQUEST_PHONE_STATE = 1;
    /**
     * Process instance ID copied from the tapped pending-action row. It is sent as ProcessId in
     * the approve or reject payload.
     */
    public  static String instanceProcessID;
    /**
     * TAF ID from the same tapped row, sent as TafID in the payload. The connect handler also
     * copies it into TafID.
     */
    public static String tafIdForApproveReject;
    /**
     * Reason typed into the approve or reject dialog, read when Submit is tapped.
     */
    private static String reasonTafAction;
    /**
     * Last payload built by a Submit callback. Each task receives its own copy through its
     * constructor.
     */
    private static String jsonInput;
    /**
     * Request code for the image picker. It travels out with startActivityForResult and comes back
     * in onActivityResult.
     */
    private static final int SELECT_PICTURE=0;
    /**
     * Latest approve or reject task. ProcessTAFRequest.onPostExecute acts only while this field is
     * non-null, and each Submit sets it before the task runs.
     */
    private ProcessTAFRequest mAuthTaskProcessTafRequest = null;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set from the tapped row by myActionConnectClickHandler just before TafDetailViewFragment is
     * shown.
     */
    public static String TafID;
    /**
     * Set by myClickHandler from the tapped row's ticket ID text just before ViewQueryFragment is
     * shown.
     */
    public static String TicketID;
    /**
     * Start date of the last query search, formatted yyyy-MM-dd. It is static, so it outlives this
     * activity, and performLogout resets it to null.
     */
    public  static String preference323Search=null;
    /**
     * Start date of the last travel-request search, in the same yyyy-MM-dd format and with the
     * same reset on logout.
     */
    public static String preferenceTAFSearch=null;
    public static String tafBafPoolCarTicketID;
    public static String EmployeeID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView has to run first, because every findViewById below looks inside that
        // layout. setSupportActionBar has to run before any getSupportActionBar call, or that call
        // would return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("DASHBOARD");

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // onNavigationItemSelected compares menuId with the tapped item's id by unboxing it, so
        // the field must hold a value before the drawer can be used. -1 matches no item, so the
        // first drawer tap always loads.
        menuId = -1;
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle adds the drawer button to the toolbar and tracks the drawer's open state.
        // syncState sets the icon to match that state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The bundle is logged once per onCreate as an APP_OPEN event, so a recreated activity,
        // after a rotation for example, logs it again.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Dashboard");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, bundle);

        LoadFragment();
    }

    /**
     * The dashboard is added without addToBackStack, so it is the root. When it is showing, Back
     * has no entry to pop and super.onBackPressed closes the activity.
     */
    private void LoadFragment(){
        getSupportFragmentManager().beginTransaction().replace(R.id.coordinator, new DashboardFragment()).commit();

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#018bcc")));

        // The title is passed as HTML so the font tag sets the colour of its text. The same
        // pattern is used for every title in this class.
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">DASHBOARD</font>"));
    }

    /**
     * Dispatches on the tapped view's id. The navigation cases each replace the coordinator's
     * fragment, push the change onto the back stack, recolour and retitle the action bar, and set
     * menuId to -1. Exceptions are printed and swallowed, so a failed case leaves the screen as it
     * was.
     */
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.fab:
                try {
                    // Every back-stack entry is named after this activity's class. homeButtonClick
                    // pops with a null name and the inclusive flag, so it clears all entries
                    // whatever their names.
                    getSupportFragmentManager().beginTransaction().replace(R.id.coordinator, new AddQueryFragment()).addToBackStack(this.getClass().getName()).commit();
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00bbf2")));

                    getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">ADD 323 QUERY</font>"));
                    menuId = -1;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.btnE2E:
                try {
                    getSupportFragmentManager().beginTransaction().replace(R.id.coordinator, new QueryListingFragment()).addToBackStack(this.getClass().getName()).commit();

                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00bbf2")));

                    getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">MY 323 REQUESTS</font>"));
                    menuId = -1;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.btnEmpDirectory:
                try {
                    getSupportFragmentManager().beginTransaction().replace(R.id.coordinator,
                            new EmpDirectoryListingFragment()).addToBackStack(this.getClass().getName()).commit();

                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00964c")));

                    getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">Employee Directory</font>"));
                    menuId = -1;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.btntaf:

                try {
                    getSupportFragmentManager().beginTransaction().replace(R.id.coordinator, new TAFListingFragment()).addToBackStack(this.getClass().getName()).commit();
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#a74dbf")));

                    getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">MY Travel Requests</font>"));
                    menuId = -1;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case R.id.btnpoolcar:
                try {
                    getSupportFragmentManager().beginTransaction().replace(R.id.coordinator, new AddPoolCarRequest()).addToBackStack(this.getClass().getName()).commit();
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#a74dbf")));
                    getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">ADD POOL CAR REQUEST</font>"));
                    menuId = -1;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.dashboard_management:
                try {

                    getSupportFragmentManager().beginTransaction().replace(R.id.coordinator, new deptclaims_chart()).addToBackStack(this.getClass().getName()).commit();
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#9ab61b")));
                    getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">Management Charts</font>"));

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.btnMyActions:
                try {

                    getSupportFragmentManager().beginTransaction().replace(R.id.coordinator, new ApproveRejectFragment()).addToBackStack(this.getClass().getName()).commit();
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e84989")));
                    getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">Pending Actions</font>"));
                    menuId = -1;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.btnweather:
                try {

                    getSupportFragmentManager().beginTransaction().replace(R.id.coordinator, new weather_fragment()).addToBackStack(this.getClass().getName()).commit();
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00bbf2")));
                    getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">Cities Weather</font>"));
                    menuId = -1;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            // Search dialog for the query listing. addItemsOnSpinner must run before setView,
            // because it creates both the view and the spinner the Ok callback reads.
            case R.id.imageViewSearch:
                try {
                    AlertDialog.Builder alert=new AlertDialog.Builder(this);
                    addItemsOnSpinner();

                    alert.setView(searchDialogView);

                    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // Turns the chosen range into a start date by moving today back that
                            // many months. When the resulting month is shorter, Calendar clamps
                            // the day to that month's last day. Any text outside the four cases
                            // also falls back to one month.
                            String text = spinner.getSelectedItem().toString();
                            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            Calendar cal = Calendar.getInstance();

                            switch(text){
                                case "1 Year":
                                    cal.add(Calendar.MONTH, -12);
                                    break;
                                case "1 Month":
                                    cal.add(Calendar.MONTH, -1);
                                    break;
                                case "3 Months":
                                    cal.add(Calendar.MONTH, -3);
                                    break;
                                case "6 Months" :
                                    cal.add(Calendar.MONTH, -6);
                                    break;
                                default:
                                    cal.add(Calendar.MONTH, -1);
                                    break;
                            }
                            // Formats the start date as yyyy-MM-dd, four-digit year first, which
                            // is the form stored in preference323Search and passed to the listing.
                            String fromdate=dateFormat.format(cal.getTime());
                            // The cast that follows needs the query listing to be the fragment in
                            // the coordinator when Ok is tapped. The surrounding try covers only
                            // building the dialog, not this later callback.
                            preference323Search=fromdate;
                            ((QueryListingFragment) getSupportFragmentManager().findFragmentById(R.id.coordinator)).startSubmitAsyncTask(fromdate,null);




                        }

                    });
                    alert.setIcon(R.mipmap.search);
                    alert.show();




                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            // Same flow as the query search, but the date goes to preferenceTAFSearch and to the
            // travel listing's startSubmitAsyncTAFTask. That cast needs the travel listing to be
            // the fragment showing.
            case R.id.imageViewSearchTaf:
                try {
                    AlertDialog.Builder alert=new AlertDialog.Builder(this);
                    addItemsOnSpinner();

                    alert.setView(searchDialogView);

                    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // The month mapping matches the query search case by case, with one
                            // month for any other text.
                            String text = spinner.getSelectedItem().toString();
                            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            Calendar cal = Calendar.getInstance();

                            switch(text){
                                case "1 Year":
                                    cal.add(Calendar.MONTH, -12);
                                    break;
                                case "1 Month":
                                    cal.add(Calendar.MONTH, -1);
                                    break;
                                case "3 Months":
                                    cal.add(Calendar.MONTH, -3);
                                    break;
                                case "6 Months" :
                                    cal.add(Calendar.MONTH, -6);
                                    break;
                                default:
                                    cal.add(Calendar.MONTH, -1);
                                    break;
                            }
                            String fromdate=dateFormat.format(cal.getTime());
                            preferenceTAFSearch=fromdate;
                            ((TAFListingFragment) getSupportFragmentManager().findFragmentById(R.id.coordinator)).startSubmitAsyncTAFTask(fromdate,null);
                        }

                    });
                    alert.setIcon(R.mipmap.search);
                    alert.show();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case R.id.checkBoxAttachments:
                // Looks the checkbox up inside the current fragment's view, not the activity's own
                // layout. The picker opens only when the tap leaves the box checked, and
                // unchecking does nothing.
                CheckBox checkBox = (CheckBox) getSupportFragmentManager().findFragmentById(R.id.coordinator).getView().findViewById(R.id.checkBoxAttachments);

                if(checkBox != null) {
                    if (checkBox.isChecked()) {

                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);

                    }
                }
                break;


            case R.id.btnSubmit:

                try {
                    // The cast needs AddQueryFragment to be the fragment in the coordinator, and
                    // the fragment runs its own submission. A ClassCastException here is caught
                    // below.
                    AddQueryFragment fragment = (AddQueryFragment) getSupportFragmentManager().findFragmentById(R.id.coordinator);
                    fragment.startSubmitAsyncTask();
                    menuId = -1;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case R.id.btn323Submit:

                try {
                    // These views are looked up in the whole activity hierarchy, so the form
                    // fragment must be attached when this button is tapped.
                    EditText etDate = (EditText)findViewById(R.id.travelDate);
                    Spinner region = (Spinner)findViewById(R.id.regions_spinner);
                    EditText fromText = (EditText)findViewById(R.id.txtfrom);
                    EditText toText = (EditText)findViewById(R.id.txtto);
                    EditText eTime = (EditText)findViewById(R.id.editTextTime);
                    EditText text = (EditText)findViewById(R.id.queryDescriptionTextView);

                    // Fields are checked in order: from, to, date, time, then region. Each failed
                    // check shows a toast and uses break to leave the switch, so the first empty
                    // field stops the send.
                    if(fromText.getText().toString().length() == 0 ) {
                        Toast.makeText(this, "From Field Required", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if(toText.getText().toString().length() == 0 ) {
                        Toast.makeText(this, "To Field Required", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if(etDate.getText().toString().length() == 0 ) {
                        Toast.makeText(this, "Date Field Required", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if(eTime.getText().toString().length() == 0 ) {
                        Toast.makeText(this, "Invalid Region Selected", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Any region text containing "Select" counts as no region chosen.
                    if(region.getSelectedItem().toString().contains("Select") ) {
                        Toast.makeText(this, "Invalid Region Selected", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // The message is the literal first line "VMC", then from, to, date, time and
                    // region, each on its own line. For example, from "A", to "B", date
                    // "01/02/2020", time "09:05" and region "R" give
                    // "VMC\nA\nB\n01/02/2020\n09:05\nR".
                    StringBuilder sb = new StringBuilder();
                    sb.append("VMC\n").append(fromText.getText()).append( "\n").append(toText.getText()).append( "\n").append(etDate.getText()).append( "\n").append(eTime.getText()).append( "\n").append(region.getSelectedItem());

                    // The toast echoes the exact text about to be sent.
                    Toast.makeText(this, sb, Toast.LENGTH_SHORT).show();
                    SmsManager smsManager = SmsManager.getDefault();
                    // Sends to the number 323 with null sent and delivery intents, so this code
                    // gets no report of success or failure. Sending needs the SEND_SMS permission,
                    // and without it the SecurityException lands in the catch below.
                    smsManager.sendTextMessage("323",null,String.valueOf(sb),null,null);
                    // Clears the entries after sending. The time field is not cleared here because
                    // it is refilled just below.
                    fromText.setText("");
                    toText.setText("");
                    etDate.setText("");
                    region.setSelection(0);


                    // Refills the date with today in MM/dd/yyyy form, which differs from the
                    // yyyy-MM-dd form used by the searches.
                    Calendar currentCalendar = Calendar.getInstance();
                    SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
                    String formattedDate = df.format(currentCalendar.getTime());
                    etDate.setText(formattedDate);


                    // 24-hour time, as the form first shows it. pad turns 9:05 into "09:05".
                    Calendar timeCalendar = Calendar.getInstance();
                    int hour = timeCalendar.get(Calendar.HOUR_OF_DAY);
                    int min = timeCalendar.get(Calendar.MINUTE);
                    eTime.setText(new StringBuilder().append(pad(hour)).append(":")
                            .append(pad(min)));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

        }
    }

    /**
     * List order is the spinner's order, so "1 Month", the first item, is selected by default. The
     * labels must match the case strings in the search callbacks character for character, or a
     * choice falls to the one-month default.
     */
    public void addItemsOnSpinner() {
        List<String> list = new ArrayList<String>();
        list.add("1 Month");
        list.add("3 Months");
        list.add("6 Months");
        list.add("1 Year");
        LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // group and searchDialogView are two separate inflations of the same layout, and only
        // searchDialogView is given to the dialog. Inflating with a null root drops the layout
        // parameters of the layout's root view.
        group = (ViewGroup)inflater.inflate(R.layout.querysearchlayout, null);
        searchDialogView = inflater.inflate(R.layout.querysearchlayout, null);
        // spinner and searchDialogView are replaced on each call. The Ok callback reads the spinner
        // from the most recent call.
        spinner = (Spinner) searchDialogView.findViewById(R.id.querySearchSpinner);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        spinner.setAdapter(dataAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so any successful result reaches loadBitmap. The returned
        // bitmap is not used.
        if (resultCode == Activity.RESULT_OK)
            try {
                loadBitmap(data.getData());
            } catch (IllegalArgumentException e) {
                // The provider has no file path column for the picked image.
                e.printStackTrace();
            }
    }
    /**
     * Queries the content provider for the MediaStore DATA column of the picked URI, reads the
     * first row's file path, and decodes that file. getColumnIndexOrThrow throws
     * IllegalArgumentException when the column is missing, and onActivityResult catches that case.
     */
    @SuppressWarnings("deprecation")
    private Bitmap loadBitmap(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        String imagePath;
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            imagePath =  cursor.getString(column_index);
        } finally {
            // Closing in finally releases the cursor even when the column lookup throws.
            cursor.close();
        }
        // BitmapFactory.decodeFile returns null when the path cannot be decoded as an image.
        return BitmapFactory.decodeFile(imagePath);
    }

    /**
     * Walks up three parents from the tapped view to the row container, then finds the ticket ID
     * text inside it. The casts follow the row layout's nesting exactly, so a changed layout
     * throws here and the catch swallows it.
     */
    public void myClickHandler(View v) {
        try {
            RelativeLayout list_row = (RelativeLayout)v.getParent();
            LinearLayout ll = (LinearLayout)list_row.getParent();
            LinearLayout mainll = (LinearLayout)ll.getParent();
            TextView ticketIdText = (TextView) mainll.findViewById(R.id.textViewTicketID);
            TicketID = ticketIdText.getText().toString();

            // Reset so a later drawer tap reloads the listing.
            menuId = -1;
            getSupportFragmentManager().beginTransaction().replace(R.id.coordinator, new ViewQueryFragment()).addToBackStack(this.getClass().getName()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads isOSSUser from the employee preferences file, and only the exact string "false" allows
     * the reject dialog. Any other stored value shows the dialog that redirects to the web
     * interface. If the key is absent, ossUser is null, equals throws, and the outer catch
     * swallows it so no dialog appears.
     */
    public void myActionRejectClickHandler(View v) {
        SharedPreferences sharedPrefEmp =getSharedPreferences(getString(R.string.preference_file_key_emp), Context.MODE_PRIVATE);
        final String ossUser = sharedPrefEmp.getString("isOSSUser",null);
        try {
            if (ossUser.equals("false") ){
                // The tapped button sits two levels below the row container, and both ID text
                // views are found from there through their wrapping layouts.
                LinearLayout list_row = (LinearLayout) v.getParent();
                LinearLayout mainll = (LinearLayout) list_row.getParent();
                LinearLayout ll = (LinearLayout) mainll.findViewById(R.id.LinearLayoutForInstanceID);
                TextView idText = (TextView) ll.findViewById(R.id.textViewInstanceid);
                instanceProcessID = idText.getText().toString();
                ll = (LinearLayout) mainll.findViewById(R.id.LinearLayoutForTafId);
                idText = (TextView) ll.findViewById(R.id.textViewActionTafId);
                tafIdForApproveReject = idText.getText().toString();
                menuId = -1;

           // A fresh EditText each tap serves as the dialog body that holds the reason.
           final EditText editText = new EditText(this);
                        try {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                        alertDialogBuilder.setTitle("Reason of Action Taken");
                        alertDialogBuilder.setView(editText);
                        alertDialogBuilder
                                .setMessage("Kindly, mention the reason below and submit!")
                                .setCancelable(false)
                                .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        reasonTafAction = editText.getText().toString();
                                        Log.d(reasonTafAction, "This is my message");

                                        // Session values come from the preference_file_key file,
                                        // which is separate from the employee file checked above.
                                        // performLogout clears both.
                                        SharedPreferences sharedPref = getBaseContext().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

                                        // Integer.parseInt needs EmpID to be a numeric string, and
                                        // the result is written back inside quotes. This payload
                                        // sends response "2", and the approve handler sends "1",
                                        // the only difference between them. Only comments goes
                                        // through JSONObject.quote, which adds the surrounding
                                        // quotes and escapes the text. The other values are
                                        // inserted as they are.
                                        jsonInput = "{\"EmpID\":\"" + Integer.parseInt(sharedPref.getString("EmpID", null)) + "\",\"EmpCode\":\"" + sharedPref.getString("EmpCode", null) + "\",\"TafID\":\"" + tafIdForApproveReject + "\",\"ProcessId\":\"" + instanceProcessID + "\",\"response\":\"2\",\"comments\":" + JSONObject.quote(reasonTafAction) + " ,\"Salt\": \"" + sharedPref.getString("Salt", null) + "\"}";
                                        // The new task is stored in the field before execute,
                                        // which keeps its onPostExecute check non-null.
                                        mAuthTaskProcessTafRequest = new ProcessTAFRequest(jsonInput);
                                        mAuthTaskProcessTafRequest.execute((Void) null);
                                    }
                                })
                                .setNegativeButton("Cancel",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });

                        // create alert dialog
                        AlertDialog alertDialog = alertDialogBuilder.create();

                        // show it
                        alertDialog.show();

                        } catch (Exception ex) {
                        ex.printStackTrace();
                        }
            }
            else{
                // Shown when isOSSUser is anything other than "false". Its only button closes the
                // dialog, so no action is taken from this screen.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                // set title
                alertDialogBuilder.setTitle("Use H2H Web to Take Action");
                // set dialog message
                alertDialogBuilder
                        .setMessage("Please Use H2H Web Interface to take Action")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();
                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Mirrors the reject handler, with the same isOSSUser check, the same row walk and the same
     * dialog. The only difference is the response value in the payload.
     */
    public void myActionApproveClickHandler(View v) {

        SharedPreferences sharedPrefEmp =getSharedPreferences(getString(R.string.preference_file_key_emp), Context.MODE_PRIVATE);
        final String ossUser = sharedPrefEmp.getString("isOSSUser",null);
        try {
            if (ossUser.equals("false") ){
                LinearLayout list_row = (LinearLayout) v.getParent();
                LinearLayout mainll = (LinearLayout) list_row.getParent();
                LinearLayout ll = (LinearLayout) mainll.findViewById(R.id.LinearLayoutForInstanceID);
                TextView idText = (TextView) ll.findViewById(R.id.textViewInstanceid);
                instanceProcessID = idText.getText().toString();
                ll = (LinearLayout) mainll.findViewById(R.id.LinearLayoutForTafId);
                idText = (TextView) ll.findViewById(R.id.textViewActionTafId);
                tafIdForApproveReject = idText.getText().toString();
                menuId = -1;

                final EditText editText = new EditText(this);
                try {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setTitle("Reason of Action Taken");
                    alertDialogBuilder.setView(editText);
                    alertDialogBuilder
                            .setMessage("Kindly, mention the reason below and submit!")
                            .setCancelable(false)
                            .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    reasonTafAction = editText.getText().toString();
                                    Log.d(reasonTafAction, "This is my message");

                                    SharedPreferences sharedPref = getBaseContext().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

                                    // response "1" here and "2" in the reject handler. EmpID must
                                    // again parse as an integer.
                                    jsonInput = "{\"EmpID\":\"" + Integer.parseInt(sharedPref.getString("EmpID", null)) + "\",\"EmpCode\":\"" + sharedPref.getString("EmpCode", null) + "\",\"TafID\":\"" + tafIdForApproveReject + "\",\"ProcessId\":\"" + instanceProcessID + "\",\"response\":\"1\",\"comments\":" + JSONObject.quote(reasonTafAction) + " ,\"Salt\": \"" + sharedPref.getString("Salt", null) + "\"}";
                                    mAuthTaskProcessTafRequest = new ProcessTAFRequest(jsonInput);
                                    mAuthTaskProcessTafRequest.execute((Void) null);
                                }
                            })
                            .setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            else{
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                // set title
                alertDialogBuilder.setTitle("Use H2H Web to Take Action");
                // set dialog message
                alertDialogBuilder
                        .setMessage("Please Use H2H Web Interface to take Action")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();


            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Uses the same row walk as approve and reject but skips the isOSSUser check. It copies the
     * TAF ID into TafID, then opens the detail view.
     */
    public void myActionConnectClickHandler(View v) {
        try {
            LinearLayout list_row = (LinearLayout) v.getParent();
            LinearLayout mainll = (LinearLayout) list_row.getParent();
            LinearLayout ll = (LinearLayout) mainll.findViewById(R.id.LinearLayoutForInstanceID);
            TextView idText = (TextView) ll.findViewById(R.id.textViewInstanceid);
            instanceProcessID = idText.getText().toString();
            ll = (LinearLayout) mainll.findViewById(R.id.LinearLayoutForTafId);
            idText = (TextView) ll.findViewById(R.id.textViewActionTafId);
            tafIdForApproveReject = idText.getText().toString();
            TafID = tafIdForApproveReject;
            menuId = -1;
            getSupportFragmentManager().beginTransaction().replace(R.id.coordinator, new TafDetailViewFragment()).addToBackStack(this.getClass().getName()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the Back press first. Otherwise menuId is reset and the default
        // pops the latest fragment, or closes the activity when the back stack is empty.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            menuId = -1;
            super.onBackPressed();


        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each section item loads only when menuId differs from its id. For example, tapping the
     * travel item twice sets menuId to nav_taf on the first tap, and the second tap just closes
     * the drawer. Logout, home, Contact Us and About Us skip that check.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_e2e_listing) {
            if(menuId != id){
                getSupportFragmentManager().beginTransaction().replace(R.id.coordinator, new QueryListingFragment()).addToBackStack(this.getClass().getName()).commit();
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00bbf2")));
                getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">MY 323 REQUESTS</font>"));
                menuId = R.id.nav_e2e_listing;
            }
        } else if (id == R.id.nav_taf) {

            if(menuId != id){
                getSupportFragmentManager().beginTransaction().replace(R.id.coordinator, new TAFListingFragment()).addToBackStack(this.getClass().getName()).commit();
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#a74dbf")));
                getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">MY Travel Requests</font>"));
                menuId = (R.id.nav_taf);
            }
        } else if (id == R.id.nav_poolCar) {
            if(menuId != id){

                getSupportFragmentManager().beginTransaction().replace(R.id.coordinator, new AddPoolCarRequest()).addToBackStack(this.getClass().getName()).commit();
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#a74dbf")));
                getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">ADD POOL CAR REQUEST</font>"));
                menuId = (R.id.nav_poolCar);

            }
        } else if (id == R.id.nav_weather) {
            if(menuId != id){
                getSupportFragmentManager().beginTransaction().replace(R.id.coordinator, new weather_fragment()).addToBackStack(this.getClass().getName()).commit();
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00bbf2")));
                getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">Cities Weather</font>"));
                menuId = (R.id.nav_weather);
            }
            }

        else if (id == R.id.nav_emp_directory) {
            if(menuId != id){
                getSupportFragmentManager().beginTransaction().replace(R.id.coordinator, new EmpDirectoryListingFragment()).addToBackStack(this.getClass().getName()).commit();
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00964c")));
                getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">Employee Directory</font>"));
                menuId = (R.id.nav_emp_directory);
            }
        } else if (id == R.id.nav_my_actions) {
            if(menuId != id){
                getSupportFragmentManager().beginTransaction().replace(R.id.coordinator, new ApproveRejectFragment()).addToBackStack(this.getClass().getName()).commit();
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e84989")));
                getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">Pending Actions</font>"));
                menuId = (R.id.nav_my_actions);
            }
        } else if (id == R.id.nav_management_charts) {
            if(menuId != id) {
                getSupportFragmentManager().beginTransaction().replace(R.id.coordinator, new deptclaims_chart()).addToBackStack(this.getClass().getName()).commit();
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#9ab61b")));
                getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">Managment Charts</font>"));
                menuId = (R.id.nav_management_charts);
            }

        }


        else if (id == R.id.nav_logout) {
            // Clears the session and leaves for the login screen. The lines after this chain still
            // run on the finishing activity.
            performLogout();
        } else if (id == R.id.nav_home) {
            homeButtonClick();
        }
        else if (id == R.id.nav_contactus){
            // Contact Us and About Us do not check menuId, so tapping them again always pushes
            // another copy onto the back stack.
            menuId = -1;
            getSupportFragmentManager().beginTransaction().replace(R.id.coordinator, new fragment_contactus()).addToBackStack(this.getClass().getName()).commit();
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00bbf2")));
            getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">Contact Us</font>"));
        }
        else if (id == R.id.nav_aboutus){
            menuId = -1;
            getSupportFragmentManager().beginTransaction().replace(R.id.coordinator, new fragment_about_us()).addToBackStack(this.getClass().getName()).commit();
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00bbf2")));
            getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">About Us</font>"));
        }


        // The drawer is closed for every item. Returning true makes NavigationView show the tapped
        // item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Both preference files are cleared with commit, which writes before returning, so the login
     * screen cannot read old values. FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing login
     * activity in this task forward instead of creating another, and finish removes the dashboard.
     */
    private void performLogout() {
        getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit().clear().commit();
        getSharedPreferences(getString(R.string.preference_file_key_emp), Context.MODE_PRIVATE).edit().clear().commit();

        Intent mainIntent = new Intent(this, LoginActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The static search dates outlive the activity, so they are reset here as well.
        preferenceTAFSearch = null;
        preference323Search=null;

        startActivity(mainIntent);
        finish();
    }

    /**
     * popBackStack with a null name and the inclusive flag removes every entry. The pop is queued
     * before the replace that follows, so the dashboard ends up as the root with nothing beneath
     * it, as after onCreate.
     */
    private void homeButtonClick() {
        menuId = -1;
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().beginTransaction().replace(R.id.coordinator, new DashboardFragment()).commit();
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#018bcc")));

        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">DASHBOARD</font>"));
    }

    /**
     * Every hosted fragment's interaction callback arrives here and is ignored.
     */
    @Override
    public void onFragmentInteraction(Uri uri){
    }

    // left-pads values below 10 with a zero
    private static String pad(int c)
    {
        // Hours 0 to 23 and minutes 0 to 59 always come out as two digits: 7 gives "07" and 45
        // stays "45".
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }
    /**
     * An inner, non-static class, so it can call the activity's getString and fragment manager. It
     * posts its payload on a worker thread, stores the reply in the static response field, and
     * reloads the pending-actions list on the main thread.
     */
    public class ProcessTAFRequest extends AsyncTask<Void, Void, Boolean> {

        /**
         * Holds the payload it was built with, so a later Submit that rewrites the static
         * jsonInput does not change what this task sends.
         */
        private final String jsonInput;


        ProcessTAFRequest(String json) {
            jsonInput = json;

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Skips the network call if the task was cancelled before it started.
                if (isCancelled()) {
                    return false;
                }

                ServiceCalling cl = new ServiceCalling();

                // The target is the concatenation of the taf_service_ref and method_taf_process
                // string resources, and response holds whatever post returns.
                response = cl.post(
                        getString(R.string.taf_service_ref) + getString(R.string.method_taf_process), jsonInput);


            } catch (IOException e) {
                e.printStackTrace();
                // An earlier decision's reply must not pass for this one.
                response = null;
            }
            // Reports success whenever any reply arrived. onPostExecute ignores this flag and
            // inspects the reply text itself.
            return response != null;
        }


        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            // Reads the static response rather than the success flag. A reply of "true" or
            // "false", in any letter case, reloads the pending-actions list, and any other text
            // leaves the screen unchanged. A null reply makes toLowerCase throw, and the catch
            // absorbs it.
            if (mAuthTaskProcessTafRequest != null) {
                try{
                    if (response.toLowerCase().equals("true")) {
                        // Inside the task, getClass() is ProcessTAFRequest, so this back-stack
                        // entry gets the task's class name instead of the activity's.
                        // homeButtonClick still clears it, because it pops every entry whatever
                        // its name.
                        getSupportFragmentManager().beginTransaction().replace(R.id.coordinator, new ApproveRejectFragment()).addToBackStack(getClass().getName()).commit();

                    } else if (response.toLowerCase().equals("false")) {
                        getSupportFragmentManager().beginTransaction().replace(R.id.coordinator, new ApproveRejectFragment()).addToBackStack(getClass().getName()).commit();
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
        @Override
        protected void onCancelled() {
            mAuthTask = null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }



    }
}
