/*
 * A fragment that only inflates its fixed layout; it keeps no state and does not call the listener
 * interface it declares.
 */
package h2h.telenor.com.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import h2h.telenor.com.h2h.R;

/**
 * Shows the app's name and version.
 */
public class fragment_about_us extends Fragment {

    /**
     * Android recreates fragments through this no-argument constructor, so it must stay public.
     */
    public fragment_about_us() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_about_us, container, false);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
