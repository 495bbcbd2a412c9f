package h2h.telenor.com.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import h2h.telenor.com.h2h.R;

/**
 * The profile of the employee chosen in EmpDirectoryListingFragment: details, the managers above
 * and the reportees, one tab each.
 */
public class fragment_emp_directory_tab extends Fragment {

    private static final String[] TITLES = {"Details", "Managers", "Reportees"};
    private String empId, empCode, empName;

    public fragment_emp_directory_tab() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The employee this profile was opened for; a tapped manager or reportee overwrites the
        // shared fields before opening their own profile.
        empId = EmpDirectoryListingFragment.emp_list_ID;
        empCode = EmpDirectoryListingFragment.emp_list_Code;
        empName = EmpDirectoryListingFragment.emp_name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Back to this profile: the pages read the shared fields again as their views come back.
        EmpDirectoryListingFragment.emp_list_ID = empId;
        EmpDirectoryListingFragment.emp_list_Code = empCode;
        EmpDirectoryListingFragment.emp_name = empName;
        View view = inflater.inflate(R.layout.fragment_emp_directory_tab, container, false);
        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        // All three pages stay attached: the managers and reportees pages find their lists
        // through the activity when their loads finish.
        pager.setOffscreenPageLimit(TITLES.length - 1);
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new Fragment_Employee_Detail();
                    case 1:
                        return new fragment_employee_org();
                    default:
                        return new fragment_employee_repotee();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) view.findViewById(R.id.tabs)).setupWithViewPager(pager);
        return view;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
