package h2h.telenor.com.gcmnotification;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Keeps the newest messaging token until DashboardFragment has sent it with the device details.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    public static boolean isRefreshed = false;
    public static String refreshedToken = null;

    @Override
    public void onTokenRefresh() {
        refreshedToken = FirebaseInstanceId.getInstance().getToken();
        isRefreshed = true;
    }
}
