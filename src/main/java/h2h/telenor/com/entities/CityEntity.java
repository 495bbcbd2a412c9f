/*
 * Holds a city's name and fixed coordinates, plus a weather value that is filled in later through
 * setWeather.
 */
package h2h.telenor.com.entities;

/**
 * A city on the weather screen, with the conditions fetched for its coordinates.
 */
public class CityEntity {

    private String cityName;
    private double latitude;
    private double longitude;
    /**
     * Null until setWeather is called, so getWeather returns null before the conditions arrive.
     */
    private Weather weather;

    public CityEntity(String cityName, double latitude, double longitude) {
        this.cityName = cityName;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getCityName() {
        return cityName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Weather getWeather() {
        return weather;
    }

    public void setWeather(Weather weather) {
        this.weather = weather;
    }
}
