/*
 * Builds the dashboard: a welcome line with the stored name, today's date, a banner slide show
 * driven by a Timer, and up to three background posts. While the employee store has no EmpCode,
 * GetEmpInfo fetches the profile, saves it there and hides the management charts for some job
 * groups, and CheckOSSUser stores its raw reply under isOSSUser. Once EmpCode is stored, the saved
 * JobGroup alone decides the hiding. When the messaging token has been refreshed, SetDeviceId
 * posts it with a derived device UUID and hardware details, then clears the refresh flags. Each
 * task shows its own non-cancelable progress dialog and is cancelled when the view is destroyed.
 */
package h2h.telenor.com.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import h2h.telenor.com.gcmnotification.MyFirebaseInstanceIDService;
import h2h.telenor.com.h2h.DashboardActivity;
import h2h.telenor.com.h2h.R;
import h2h.telenor.com.helper.ServiceCalling;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * The host must implement OnFragmentInteractionListener, or onAttach throws, and must be a
 * DashboardActivity with a support action bar, since onCreateView casts to it.
 */
public class DashboardFragment extends Fragment {

	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private static final int REQUEST_PHONE_STATE = 1;
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;

    private String mParam1;
	private String mParam2;
	private OnFragmentInteractionListener mListener;
	private TextView userName;
    public String deviceId = null;
    private TextView dateTime;
    AnimationDrawable rocketAnimation;
    ImageView slidingimage;
    View view = null;
    private ProgressDialog pd;
    private ProgressDialog pdOssUser;
    private ProgressDialog pdDeviceId;
    /**
     * Each task field is set when its task starts and set back to null by that task's onCancelled.
     * Each onPostExecute checks its own field before acting.
     */
    private GetEmpInfo mAuthTask = null;
    private CheckOSSUser mOssUser = null;
    private SetDeviceId mDeviceId = null;
    /**
     * There is one reply field per task, written on the background thread and read in that task's
     * onPostExecute.
     */
    private String response = null;
    private String responseOssUser = null;
    private String responseDeviceId = null;
    /**
     * Assigned in onCreateView. HideChartsMenus uses it, so it may only run after the view is
     * inflated.
     */
    LinearLayout linearManagement=null;
    public static DashboardFragment newInstance(String param1, String param2) {
		DashboardFragment fragment = new DashboardFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}
    Timer timer;
    TimerTask task;
    /**
     * Grows by one on each tick, and the remainder modulo IMAGE_IDS.length picks the banner. With
     * five banners, index 7 shows banner3 (7 % 5 = 2), so the show wraps endlessly.
     */
    public int currentimageindex=0;

    private void AnimateandSlideShow() {
        try {
            // getView() is null before onCreateView returns and after the view is destroyed. The
            // exception this causes is caught and only logged, so such ticks change nothing.
            ImageView imageView = (ImageView) getView().findViewById(R.id.main_slider_view);
            imageView.setImageResource(IMAGE_IDS[currentimageindex % IMAGE_IDS.length]);
            currentimageindex++;
        }
        catch (Exception e){
            Log.e("DashboardFragment","AnimatedSlideShow");
        }
    }

    int[] IMAGE_IDS = {
            R.drawable.banner1, R.drawable.banner2, R.drawable.banner3, R.drawable.banner4,R.drawable.banner5
    };

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
			
		}

        try {
            // The Handler binds to the thread that runs onCreate, the main thread. Posting to it
            // moves each Timer tick off the Timer's own thread and onto the UI thread, where views
            // may be changed.
            final Handler mHandler = new Handler();

            final Runnable mUpdateResults = new Runnable() {
                public void run() {
                    AnimateandSlideShow();

                }
            };

            int delay = 1000; // delay for 1 sec.

            int period = 2000; // repeat every 2 sec.

            timer = new Timer();

            // The first change comes after 1 s and then one every 2 s at a fixed rate, until
            // onDestroy cancels the timer.
            timer.scheduleAtFixedRate(new TimerTask() {

                public void run() {

                    mHandler.post(mUpdateResults);

                }

            }, delay, period);
        }catch (Exception e1){
            Log.e("DashboardFragment","handler");
        }
    }
	
	/**
	 * Needs linearManagement from onCreateView, plus an activity layout that holds nav_view with a
	 * nav_management_charts menu item.
	 */
	public void HideChartsMenus()
	{
        linearManagement.setVisibility(LinearLayout.GONE);
		NavigationView navigationView = (NavigationView) getActivity().findViewById(R.id.nav_view);
		navigationView.getMenu().findItem(R.id.nav_management_charts).setVisible(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
		SharedPreferences sharedPref = getActivity().getSharedPreferences(
				getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		String empName = sharedPref.getString("EmpName", "");
		userName = (TextView)view.findViewById(R.id.textViewUser);
		userName.setText(Html.fromHtml("Welcome <b> " + empName + " </b>"));
		dateTime = (TextView) view.findViewById(R.id.textViewDateTime);
		// Pattern is two-digit day, short month name in the default locale, four-digit year.
		dateTime.setText(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()));
		((DashboardActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#018bcc")));
		((DashboardActivity)getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">DASHBOARD</font>"));
		linearManagement = (LinearLayout) view.findViewById(R.id.dashboard_management_linearlayout);


        // Built by concatenation, so a missing key is written as the text null inside quotes.
        String jsonInput = "{" + "\"EmpCode\":"+ "\"" + sharedPref.getString("EmpCode", null) + "\"" + " ," + "\"Salt\": "+ "\"" + sharedPref.getString("Salt", null)  + "\"" + "}";
		SharedPreferences sharedPrefEmp = getContext().getSharedPreferences(
				getString(R.string.preference_file_key_emp), Context.MODE_PRIVATE);
		// A stored EmpCode marks that the profile has already been fetched, because GetEmpInfo
		// writes it into this second store.
		String empCode = sharedPrefEmp.getString("EmpCode",null);
		
		if (empCode == null)
		{
			// GetEmpInfo and CheckOSSUser run side by side, each with its own dialog and reply
			// field.
			mAuthTask = new GetEmpInfo(jsonInput);
			mAuthTask.execute((Void) null);

            String jsonInputOssUser = "{" + "\"EmpID\":"+ "\"" + sharedPref.getString("EmpID", null) + "\"" + " ," + "\"EmpCode\":"+ "\"" + sharedPref.getString("EmpCode", null) + "\"" + " ,"+ "\"Salt\": " + "\"" + sharedPref.getString("Salt", null)  + "\"" + "}";
            mOssUser = new CheckOSSUser(jsonInputOssUser);
            mOssUser.execute((Void) null);
		}
		else
		{
			String jobGroup = sharedPrefEmp.getString("JobGroup", null);
			// Hides the charts when JobGroup contains any of the digits 1 to 4 anywhere, or is
			// exactly "I" or "C". For example, "M3" hides them, while "M5" and "CI" do not.
			if (jobGroup.contains("1") || jobGroup.contains("2")  || jobGroup.contains("3")  || jobGroup.contains("4") || jobGroup.equals("I") || jobGroup.equals("C"))
				HideChartsMenus();
		}

		// Runs only when the static flags mark a token that has not been sent. SetDeviceId clears
		// them after a successful post.
		if (MyFirebaseInstanceIDService.isRefreshed && MyFirebaseInstanceIDService.refreshedToken != null)
        {
            // getDeviceId and getSimSerialNumber need the READ_PHONE_STATE permission to be
            // granted before this runs.
            TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            String tmDevice, tmSerial, androidId;
            // Prefixing "" turns a null result into the text "null", so the hashCode calls below
            // never get null.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
            androidId = "" + Settings.Secure.getString(getActivity().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // The high 64 bits are the ANDROID_ID hash, sign-extended. The low 64 bits hold the
            // device-id hash in their upper 32 and the SIM serial hash in their lower 32. The mask
            // stops a negative serial hash, such as -1, from filling the upper half with ones. The
            // same three inputs always give the same UUID.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
            String deviceId = deviceUuid.toString();
            
            String manufacturer = Build.MANUFACTURER;
            String phoneModel = Build.MODEL; 
            String deviceType = Build.DEVICE; 
            String operator =  tm.getSimOperatorName();

            // Every value, the token included, is concatenated as it is; missing preferences
            // become the text null.
            String json = "{"  + "\"EmpID\":"+ "\"" + sharedPref.getString("EmpID", null) + "\"" + " ," + "\"EmpCode\":"+ "\"" + sharedPref.getString("EmpCode", null) + "\"" + " ,"+ "\"Salt\": " + "\"" + sharedPref.getString("Salt", null)  + "\"" + " , " + "\"TokenID\": "+ "\"" + MyFirebaseInstanceIDService.refreshedToken + "\"" +  " ,"+ "\"deviceID\": " + "\"" + deviceId  + "\""   + "," +   "\"Manufacturer\": " + "\"" + manufacturer  + "\""   + " ,"+ "\"PhoneModel\": " + "\"" + phoneModel + "\""     + "," + "\"DeviceType\": " + "\"" + deviceType + "\""     + "," + "\"MobileOperator\": " + "\"" + operator  + "\"" + "}";

            mDeviceId = new SetDeviceId(json);
            mDeviceId.execute((Void) null);
        }
		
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
		// A cancelled profile fetch runs again with the next view, as EmpCode is still missing,
		// and so does a cancelled device post, whose token flags stay set.
		if (mAuthTask != null) mAuthTask.cancel(false);
		if (mOssUser != null) mOssUser.cancel(false);
		if (mDeviceId != null) mDeviceId.cancel(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The slide show's timer was started in onCreate.
		if (timer != null) timer.cancel();
	}



	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}

	public class CheckOSSUser extends AsyncTask<Void, Void, Boolean> {

        private final String jsonInput;

        CheckOSSUser(String json) {
            jsonInput = json;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                if (isCancelled()){
                    return false;
                }

                ServiceCalling cl = new ServiceCalling();
                // Posted to the TAF service base joined with the OSS-user method resource.
                responseOssUser =cl.post(getString(R.string.taf_service_ref) + getString(R.string.method_get_oss_user), jsonInput);
            } catch (IOException e) {
                e.printStackTrace();
                responseOssUser = null;
            }
            return responseOssUser != null;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            if (success && mOssUser != null) {
                try {
                            SharedPreferences sharedPrefEmp = getActivity().getSharedPreferences(getString(R.string.preference_file_key_emp), Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPrefEmp.edit();
                            // The whole reply body is stored unparsed, so any non-null reply
                            // counts as a result, whatever its content.
                            editor.putString("isOSSUser" , responseOssUser);
                            editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (pdOssUser != null) pdOssUser.dismiss();
        }

        @Override
        protected void onCancelled() {
            mOssUser = null;
            if (pdOssUser != null) pdOssUser.dismiss();
        }

        protected void onPreExecute() {
            super.onPreExecute();
            pdOssUser = new ProgressDialog(getContext());
            // Not cancelable, so the dialog stays up until the task ends or is cancelled.
            pdOssUser.setCancelable(false);
            pdOssUser.setMessage("Please wait");
            pdOssUser.show();
        }
    }

	public class GetEmpInfo extends AsyncTask<Void, Void, Boolean> {

		private final String jsonInput;
		
		GetEmpInfo(String json) {
			jsonInput = json;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				if (isCancelled()){
					return false;
				}
				
				ServiceCalling cl = new ServiceCalling();
				// Posted to the common service base joined with the employee-info method resource.
				response =cl.post(getString(R.string.common_service_ref) + getString(R.string.method_get_emp_info), jsonInput);
			} catch (IOException e) {
				e.printStackTrace();
				response = null;
			}
			return response != null;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			super.onPostExecute(success);
			if (success && mAuthTask != null) {

				ObjectMapper mapper = new ObjectMapper();
				try {
					JsonNode empInfoEntityObj = mapper.readTree(response);

					SharedPreferences sharedPrefEmp = getActivity().getSharedPreferences(getString(R.string.preference_file_key_emp), Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPrefEmp.edit();
					// get returns null for an absent key, so a reply missing any of these five
					// fields makes textValue throw NullPointerException.
					editor.putString("EmpCode" , empInfoEntityObj.get("EmpCode").textValue());
					editor.putString("EmpName" , empInfoEntityObj.get("EmpName").textValue());
					editor.putString("Designation" , empInfoEntityObj.get("Designation").textValue());
					editor.putString("JobGroup" , empInfoEntityObj.get("JobGroup").textValue());
					editor.putString("CellNumber" , empInfoEntityObj.get("CellNumber").textValue());
					// commit writes to disk synchronously on the UI thread. EmpCode must be saved
					// here for later views to skip this fetch.
					editor.commit();
					
					String jobGroup = empInfoEntityObj.get("JobGroup").textValue();
					// Same rule as in onCreateView, so the first run and later runs hide the same
					// menus.
					if (jobGroup.contains("1") || jobGroup.contains("2") || jobGroup.contains("3") || jobGroup.contains("4") || jobGroup.equals("I") || jobGroup.equals("C"))
					HideChartsMenus();

					
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (pd != null) pd.dismiss();
		}

		@Override
		protected void onCancelled() {
			mAuthTask = null;
			if (pd != null) pd.dismiss();
		}

		
		
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(getContext());
			pd.setCancelable(false);
			pd.setMessage("Please wait");
			pd.show();
		}
	}

    public class SetDeviceId extends AsyncTask<Void, Void, Boolean> {

        private final String jsonInput;

        SetDeviceId(String json) {
            jsonInput = json;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                if (isCancelled()){
                    return false;
                }

                ServiceCalling cl = new ServiceCalling();
                // Posted to the common service base joined with the device-info method resource.
                responseDeviceId =cl.post(getString(R.string.common_service_ref) + getString(R.string.method_set_deviceInfo), jsonInput);
            } catch (IOException e) {
                e.printStackTrace();
                // A failed send leaves the token flags set, so it is sent again.
                responseDeviceId = null;
            }
            return responseDeviceId != null;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            if (success && mDeviceId != null) {
                try {
                    // Clearing both static flags stops onCreateView from posting again until they
                    // are set once more.
                    MyFirebaseInstanceIDService.isRefreshed = false;
                    MyFirebaseInstanceIDService.refreshedToken = null;
                           } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (pdDeviceId != null) pdDeviceId.dismiss();
        }

        @Override
        protected void onCancelled() {
            // Clearing the field makes a late onPostExecute, if one ever runs, leave the flags
            // untouched, so the token is sent with the next view.
            mDeviceId = null;
            if (pdDeviceId != null) pdDeviceId.dismiss();
        }

        protected void onPreExecute() {
            super.onPreExecute();
            pdDeviceId = new ProgressDialog(getContext());
            pdDeviceId.setCancelable(false);
            pdDeviceId.setMessage("Please wait");
            pdDeviceId.show();
        }
    }
}
