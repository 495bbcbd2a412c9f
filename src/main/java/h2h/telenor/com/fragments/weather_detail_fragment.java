/*
 * Shows one city's weather from values passed in the arguments bundle, which weather_fragment
 * fills when a row is tapped. initViewsAndVars copies the arguments into fields and finds the
 * views, and configViewsAndVars then writes them out, so the two must run in that order.
 */
package h2h.telenor.com.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import h2h.telenor.com.h2h.DashboardActivity;
import h2h.telenor.com.h2h.R;

import java.util.Locale;

public class weather_detail_fragment extends Fragment {
    private TextView tvcity, tvtemp, tvwindspeed, tvPressure, tvCondition, tvHumidity;
    private ImageButton imgWeatherIcon;
    private Drawable dimgbutton;
    private String city,iconfile, weather;
    private double temperature,windSpeed,pressure,humidity;


    View rootView=null;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.detailpage, container, false);
        ((DashboardActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">"+ getArguments().getString("city")+" Weather</font>"));
        // configViewsAndVars uses the fields and views set here, so this call must come first.
        initViewsAndVars();
        configViewsAndVars();

        return rootView;
    }


    private void initViewsAndVars() {
        city = getArguments().getString("city");
        iconfile = getArguments().getString("icon");
        // getDouble returns 0.0 for a missing key, so an absent reading shows as 0.00.
        temperature = getArguments().getDouble("temperature");
        windSpeed = getArguments().getDouble("windspeed");
        pressure = getArguments().getDouble("pressure");
        weather = getArguments().getString("weather");
        humidity = getArguments().getDouble("humidity");

        tvcity = (TextView) rootView.findViewById(R.id.textViewCity);
        imgWeatherIcon = (ImageButton) rootView.findViewById(R.id.imageButtonAlpha);
        tvtemp = (TextView) rootView.findViewById(R.id.textViewTemperature);
        tvwindspeed = (TextView) rootView.findViewById(R.id.textViewWindSpeed);
        tvPressure = (TextView) rootView.findViewById(R.id.textViewPressure);
        tvCondition = (TextView) rootView.findViewById(R.id.textViewCondition);
        tvHumidity = (TextView) rootView.findViewById(R.id.textViewHumidity);
        // The icon is looked up by name as a mipmap in the app's package. An unknown name gives
        // identifier 0, and getDrawable then throws Resources.NotFoundException.
        dimgbutton = getResources().getDrawable(getResources().getIdentifier("mipmap/"+iconfile, null, getActivity().getPackageName()));
    }

    private void configViewsAndVars() {
        tvcity.setText(city);
        imgWeatherIcon.setImageDrawable(dimgbutton);
        // Two decimals plus a degree sign built from 0x00B0: 23.5 becomes "23.50°C". The default
        // locale may print a comma as the decimal mark.
        tvtemp.setText(String.format(Locale.getDefault(), "%.2f%cC", temperature, (char) 0x00B0));
        tvwindspeed.setText(String.format(Locale.getDefault(), "%.2f kmph", windSpeed));
        tvPressure.setText(String.format(Locale.getDefault(), "%.2f hPa", pressure));
        tvCondition.setText(weather);
        // %% prints a literal percent sign, so 65 becomes "65.00%".
        tvHumidity.setText(String.format(Locale.getDefault(), "%.2f%%", humidity));
    }

}
