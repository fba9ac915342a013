/*
 * Gson writes and reads these public fields by name, so renaming one changes the stored JSON.
 */
package com.brinedor.weather.ipc.data;

/** widget的配置信息，由Gson存为JSON */
public class WeatherConfig {
    public int unit;
    public int wind;
    public String location;

    public WeatherConfig(int unit, int wind, String location) {
        this.unit = unit;
        this.wind = wind;
        this.location = location;
    }
}
