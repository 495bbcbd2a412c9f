/*
 * Fetches current weather for seven fixed cities and lists them, then opens
 * weather_detail_fragment for a tapped city. onCreateView starts one GetWeather task with the
 * cities as varargs. The task requests each city from OpenWeatherMap by latitude and longitude in
 * doInBackground and keeps those whose reply parses. In onPostExecute it sets the adapter and
 * copies the same cities into the dataList field. The click handler reads from that field by
 * position, and onDestroyView cancels the task so no callback touches a destroyed view.
 */
package h2h.telenor.com.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import h2h.telenor.com.adapter.WeatherAdapter;
import h2h.telenor.com.entities.CityEntity;
import h2h.telenor.com.entities.Weather;
import h2h.telenor.com.h2h.DashboardActivity;
import h2h.telenor.com.h2h.R;
import h2h.telenor.com.helper.ServiceHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class weather_fragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    /**
     * Appended after the coordinates to form the APPID query parameter of every request.
     */
    private static final String OPEN_WEATHER_MAP_API = "&APPID=YOUR_OPENWEATHERMAP_APP_ID";
    private static final String URL = "http://api.openweathermap.org/data/2.5/weather?";
    /**
     * Holds only the cities whose reply parsed, in the same order as the adapter, so a list
     * position indexes the same city here.
     */
    private ArrayList<CityEntity> dataList;
    private ListView listView;
    private GetWeather task;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;

        // Any exception during setup is logged and swallowed, and whatever view exists (possibly
        // null) is returned.
        try {
            rootView = inflater.inflate(R.layout.fragment_weather, container, false);
            listView = (ListView) rootView.findViewById(R.id.list);
            // A fresh list on each view creation keeps a returning view from appending the cities
            // a second time. The task reference is kept so onDestroyView can cancel it.
            dataList = new ArrayList<>();
            (task = new GetWeather()).execute(
                    new CityEntity("Islamabad", 33.43, 73.03),
                    new CityEntity("Quetta", 30.194166, 67.016101),
                    new CityEntity("Faisalabad", 31.427831, 73.074635),
                    new CityEntity("Lahore",31.476716,74.301425),
                    new CityEntity("Multan",30.192106,71.444451),
                    new CityEntity("Karachi",24.839997,67.126435),
                    new CityEntity("Peshawar",34.015,71.5805));
            ((DashboardActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">Cities Weather</font>"));

            ((DashboardActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00bbf2")));

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions match because dataList and the adapter were both filled from the
                    // same result list.
                    CityEntity city = dataList.get(position);
                    Bundle args = new Bundle();
                    args.putString("city", city.getCityName());
                    args.putString("icon",city.getWeather().getWeatherIconResource());
                    args.putDouble("temperature",city.getWeather().getTemperature());
                    args.putDouble("windspeed",city.getWeather().getWindSpeed());
                    args.putDouble("pressure",city.getWeather().getPressure());
                    args.putString("weather",city.getWeather().getWeatherCondition());
                    args.putDouble("humidity",city.getWeather().getHumidity());
                    weather_detail_fragment fragobj = new weather_detail_fragment();
                    fragobj.setArguments(args);
                    // Back returns to this fragment; its view is rebuilt and the forecasts are
                    // fetched again.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.coordinator, fragobj).addToBackStack(getClass().getName()).commit();   //fragments
                    // replaced
                }
            });


        } catch (Exception e) {
            Log.e("exception", "ex");
            //proceed
        }
        return rootView;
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
        // onCancelled then runs instead of onPostExecute; the next view loads the forecasts again.
        if (task != null) task.cancel(false);
    }


    private class GetWeather extends AsyncTask<CityEntity, Void, ArrayList<CityEntity>> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Please wait...");
            // The dialog cannot be dismissed by the user; only onPostExecute or onCancelled closes
            // it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ArrayList<CityEntity> doInBackground(CityEntity... params) {
            // This local list shadows the field and is handed to onPostExecute as its result.
            ArrayList<CityEntity> dataList = new ArrayList<CityEntity>();
            // Making a request to url and getting response
            ServiceHandler serviceHandler = new ServiceHandler();

            for (CityEntity city : params) {
                // For Lahore the query becomes "lat=31.476716&lon=74.301425" followed by the APPID
                // part, with the doubles written by string concatenation.
                String url = URL + "lat=" + city.getLatitude() + "&lon=" + city.getLongitude() + OPEN_WEATHER_MAP_API;
                String response = serviceHandler.makeServiceCall(url, ServiceHandler.GET);

                Log.d("Response: ", " > " + response);

                // A city with a null reply, or one whose JSON lacks a field read below, is
                // skipped; the rest keep their order.
                if (response != null) {
                    try {
                        JSONObject rootObject = new JSONObject(response);

                        // Retrieving JSON objects
                        JSONObject mainObject = rootObject.getJSONObject("main");
                        JSONObject windObject = rootObject.getJSONObject("wind");
                        // Only the first entry of the "weather" array supplies the condition.
                        JSONObject weatherObject = rootObject.getJSONArray("weather").getJSONObject(0);

                        // Storing data into our Weather object
                        Weather weather = new Weather();
                        // The cast applies to the reading before the subtraction, so Kelvin
                        // becomes whole Celsius by truncation: 300.65 gives 300 − 273 = 27.
                        weather.setTemperature((int) mainObject.getDouble("temp") - 273);
                        weather.setWindSpeed(windObject.getDouble("speed"));
                        weather.setPressure(mainObject.getDouble("pressure"));
                        weather.setHumidity(mainObject.getDouble("humidity"));
                        weather.setWeatherCondition(weatherObject.getString("main"));

                        city.setWeather(weather);
                        dataList.add(city);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            return dataList;
        }

        @Override
        protected void onPostExecute(ArrayList<CityEntity> result) {
            super.onPostExecute(result);
            listView.setAdapter(new WeatherAdapter(getActivity(), R.layout.list_row, result));         //list view is populated here.
            // The field receives the same cities as the adapter, which the click handler relies
            // on.
            dataList.addAll(result);

            // Dismiss progress dialog
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }

        @Override
        protected void onCancelled(ArrayList<CityEntity> result) {
            // After a cancel, only the dialog is closed; the list and dataList stay as they were.
            pDialog.dismiss();
        }
    }
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
}
