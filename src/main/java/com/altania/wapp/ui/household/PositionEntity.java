/*
 * Serializable holder for a location's coordinates, address text and city, filled either through
 * the four-argument constructor or by setting the public fields.
 */
package com.altania.wapp.ui.household;

import java.io.Serializable;

public class PositionEntity implements Serializable
{
    public double latitue;

    public double longitude;

    public String address;

    public String city;

    public PositionEntity(double latitue, double longtitude, String address, String city)
    {
        super();
        this.latitue = latitue;
        this.longitude = longtitude;
        this.address = address;
        this.city = city;
    }

    public PositionEntity()
    {
        super();
    }
}
