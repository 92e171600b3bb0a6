/*
 * Plain mutable holder for one marquee line; it does no parsing and no checking, and each value
 * stays at 0, 0.0 or null until its setter runs.
 */
package com.altania.wapp.business.group;

/**
 * 轮播项：one domain (type 1) or station (type 2) line of the big-screen marquee, built by the
 * screens from BigScreenPlayTurn.
 */
public class PlayTurn {
    /**
     * Nothing ties type to the fields below: domain and station fields can both be set on one
     * object, so code that shows a PlayTurn chooses its fields by type.
     */
    private int type;
    private String domainId;
    private String domainName;
    private String stationId;
    private String stationName;
    /**
     * Doubles default to 0.0, so an unset value can't be told from a real zero.
     */
    private double installedCapacity;
    private double dayPower;
    private double dayPowerCurve;
    private double temperature;
    private double radiation;
    /**
     * high and low are independent fields; no order between them is enforced.
     */
    private double high;
    private double low;
    /**
     * A free String, unlike the numeric fields, stored as given.
     */
    private String weather;

    public int getType() {
        return type;
    }

    /**
     * Accepts any int; values other than 1 and 2 are stored as given.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getDomainId() {
        return domainId;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public double getInstalledCapacity() {
        return installedCapacity;
    }

    public void setInstalledCapacity(double installedCapacity) {
        this.installedCapacity = installedCapacity;
    }

    public double getDayPower() {
        return dayPower;
    }

    public void setDayPower(double dayPower) {
        this.dayPower = dayPower;
    }

    public double getDayPowerCurve() {
        return dayPowerCurve;
    }

    public void setDayPowerCurve(double dayPowerCurve) {
        this.dayPowerCurve = dayPowerCurve;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public double getRadiation() {
        return radiation;
    }

    public void setRadiation(double radiation) {
        this.radiation = radiation;
    }

    public double getHigh() {
        return high;
    }

    public void setHigh(double high) {
        this.high = high;
    }

    public double getLow() {
        return low;
    }

    public void setLow(double low) {
        this.low = low;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }
}
