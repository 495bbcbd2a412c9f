/*
 * Holds one weather reading: temperature, wind speed, pressure, humidity and a condition text,
 * plus an icon name. The full constructor chooses the icon name by matching keywords in a separate
 * description string, img. Every value also has a setter, so any field can be replaced after
 * construction.
 */
package h2h.telenor.com.entities;

public class Weather {

    private double temperature;
    private double windSpeed;
    private double pressure;
    private String weatherCondition;
    private double humidity;
    /**
     * The value "pcloudy" survives only with the no-argument constructor, because every path
     * through the full constructor assigns a new name.
     */
    private String weatherIconResource = "pcloudy";

    public Weather() {}

    /**
     * img is used only to choose the icon name and is not stored, and a null img throws on
     * toLowerCase. weatherCondition is stored exactly as given.
     */
    public Weather(double temperature, double windSpeed, double pressure, String weatherCondition, double humidity, String img) {
        this.temperature = temperature;
        this.windSpeed = windSpeed;
        this.pressure = pressure;
        this.weatherCondition = weatherCondition;
        this.humidity = humidity;

        // The first match wins. For example, "thunderstorm with light rain" stops at the thunder
        // test and becomes "thunder", never "raining".
        if (img.toLowerCase().contains("clear")) {
            weatherIconResource = "clear_sky";
        } else if (img.toLowerCase().contains("few clouds")) {
            weatherIconResource = "few_clouds";
        } else if (img.toLowerCase().contains("scattered")) {
            weatherIconResource = "scatterd_clouds";
        } else if (img.toLowerCase().contains("broken")) {
            weatherIconResource = "broken_clouds";
        } else if (img.toLowerCase().contains("thunder")) {
            weatherIconResource = "thunder";
        } else if (img.toLowerCase().contains("shower")) {
            weatherIconResource = "shower_rain";
        } else if (img.toLowerCase().contains("rain")) {
            weatherIconResource = "raining";
        } else if (img.toLowerCase().contains("snow")) {
            weatherIconResource = "snow";
        } else if (img.toLowerCase().contains("mist")) {
            weatherIconResource = "mist";
        } else {
            // Anything unmatched becomes clear_sky. This includes "overcast clouds", because no
            // branch here tests plain "clouds".
            weatherIconResource = "clear_sky";
        }
    }

    public String getWeatherIconResource() {
        return weatherIconResource;
    }

    public void setWeatherIconResource(String weatherIconResource) {
        this.weatherIconResource = weatherIconResource;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(double windSpeed) {
        this.windSpeed = windSpeed;
    }

    public double getPressure() {
        return pressure;
    }

    public void setPressure(double pressure) {
        this.pressure = pressure;
    }

    public double getHumidity() {
        return humidity;
    }

    public void setHumidity(double humidity) {
        this.humidity = humidity;
    }

    public String getWeatherCondition() {
        return weatherCondition;
    }

    public void setWeatherCondition(String weatherCondition) {
        this.weatherCondition = weatherCondition;
    }

}
