/*
 * Binds a list of CityEntity objects to list rows, one row per entity, showing city name,
 * condition text, temperature with a degree sign and an icon. getView reuses a recycled row when
 * the list view passes one in. It keeps that row's child views in a ViewHolder stored as the row's
 * tag, so findViewById runs only when a row is first inflated. getCount, getItem and getItemId all
 * read the same list held in dataList.
 */
package h2h.telenor.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import h2h.telenor.com.entities.CityEntity;
import h2h.telenor.com.h2h.R;

import java.util.ArrayList;

public class WeatherAdapter extends BaseAdapter {
    private Context context;
    /**
     * Layout inflated for each new row. getView needs tvCity, tvCondition and tvTemp in it, while
     * list_image is optional because its view is checked for null before use.
     */
    private int resource;
    /**
     * Holds the caller's list by reference, not a copy, so entries the caller adds or changes are
     * what later getView and getCount calls see.
     */
    private ArrayList<CityEntity> dataList;
    private LayoutInflater inflater;

    public WeatherAdapter(Context context, int resource, ArrayList<CityEntity> data){
        this.context = context;
        this.resource = resource;
        this.dataList = data;
        // Fetched once here so that each getView call can inflate rows without asking the context
        // again.
        inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder view;
        // convertView is null when the list view has no recycled row to offer. Otherwise it is a
        // row this adapter inflated earlier and tagged with its ViewHolder.
        if (convertView == null) {
            view = new ViewHolder();

            // Passing parent with false gives the row layout params from the parent without
            // attaching it. The list view attaches the returned row itself.
            convertView = inflater.inflate(resource, parent, false);
            convertView.setTag(view);

            view.tvCity = (TextView) convertView.findViewById(R.id.tvCity);
            view.tvCondition = (TextView) convertView.findViewById(R.id.tvCondition);
            view.tvTemperature = (TextView) convertView.findViewById(R.id.tvTemp);
            view.tvWeatherImage = (ImageView) convertView.findViewById(R.id.list_image);

        } else {
            view = (ViewHolder) convertView.getTag();
        }

        view.tvCity.setText(dataList.get(position).getCityName());
        view.tvCondition.setText(dataList.get(position).getWeather().getWeatherCondition());
        // Prints the number, then the degree sign U+00B0, then C. Because %s uses Double's
        // toString, 21.5 gives "21.5°C" and 21.0 gives "21.0°C".
        view.tvTemperature.setText(String.format("%s%cC",dataList.get(position).getWeather().getTemperature(),((char) 0x00B0)));
        // When the layout has no list_image view, this block is skipped and the entity's stored
        // icon name is left unchanged.
        if (view.tvWeatherImage != null) {
            // The first match wins, so "few clouds", "scattered" and "broken" are tested before
            // "clouds", and "thunder" before "shower" and "rain". Each branch also writes the icon
            // name back into the entity, replacing what the Weather constructor chose. The stored
            // name is the mipmap name without its s_ prefix.
            if (dataList.get(position).getWeather().getWeatherCondition().toLowerCase().contains("clear")) {
                view.tvWeatherImage.setImageResource(R.mipmap.s_clear_sky);
                dataList.get(position).getWeather().setWeatherIconResource("clear_sky");
            } else if (dataList.get(position).getWeather().getWeatherCondition().toLowerCase().contains("few clouds")) {
                view.tvWeatherImage.setImageResource(R.mipmap.s_few_clouds);
                dataList.get(position).getWeather().setWeatherIconResource("few_clouds");
            } else if (dataList.get(position).getWeather().getWeatherCondition().toLowerCase().contains("scattered")) {
                view.tvWeatherImage.setImageResource(R.mipmap.s_scatterd_clouds);
                dataList.get(position).getWeather().setWeatherIconResource("scatterd_clouds");
            } else if (dataList.get(position).getWeather().getWeatherCondition().toLowerCase().contains("broken")) {
                view.tvWeatherImage.setImageResource(R.mipmap.s_broken_clouds);
                dataList.get(position).getWeather().setWeatherIconResource("broken_clouds");
            } else if (dataList.get(position).getWeather().getWeatherCondition().toLowerCase().contains("clouds")) {
                view.tvWeatherImage.setImageResource(R.mipmap.s_cloud);
                dataList.get(position).getWeather().setWeatherIconResource("cloud");
            } else if (dataList.get(position).getWeather().getWeatherCondition().toLowerCase().contains("thunder")) {
                view.tvWeatherImage.setImageResource(R.mipmap.s_thunder);
                dataList.get(position).getWeather().setWeatherIconResource("thunder");
            } else if (dataList.get(position).getWeather().getWeatherCondition().toLowerCase().contains("shower")) {
                view.tvWeatherImage.setImageResource(R.mipmap.s_shower_rain);
                dataList.get(position).getWeather().setWeatherIconResource("shower_rain");
            } else if (dataList.get(position).getWeather().getWeatherCondition().toLowerCase().contains("rain")) {
                view.tvWeatherImage.setImageResource(R.mipmap.s_raining);
                dataList.get(position).getWeather().setWeatherIconResource("raining");
            } else if (dataList.get(position).getWeather().getWeatherCondition().toLowerCase().contains("snow")) {
                view.tvWeatherImage.setImageResource(R.mipmap.s_snow);
                dataList.get(position).getWeather().setWeatherIconResource("snow");
            } else if (dataList.get(position).getWeather().getWeatherCondition().toLowerCase().contains("mist")) {
                view.tvWeatherImage.setImageResource(R.mipmap.s_mist);
                dataList.get(position).getWeather().setWeatherIconResource("mist");
            } else {
                view.tvWeatherImage.setImageResource(R.mipmap.s_clear_sky);
                dataList.get(position).getWeather().setWeatherIconResource("clear_sky");
            }
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // Reads the list size on every call, so the row count follows whatever the shared list
        // holds at that moment.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable: removing an item shifts the id of
        // every later row.
        return position;
    }

    /**
     * Caches a row's child views so that a recycled row can be rebound without searching its view
     * tree again. tvWeatherImage stays null when the layout lacks list_image.
     */
    private class ViewHolder {

        TextView tvCity;
        TextView tvCondition;
        TextView tvTemperature;
        ImageView tvWeatherImage;
    }

}
