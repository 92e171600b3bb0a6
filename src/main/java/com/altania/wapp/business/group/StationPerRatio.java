/*
 * Holds per-station performance figures on top of the id and name from Station: performance ratio,
 * installed and online capacity, produced power, radiation intensity and two
 * environmental-instrument markers. The values are plain fields, set and read through accessors
 * with no checks. Equality and hashing cover the superclass fields and the five doubles, but not
 * the two instrument markers.
 */
package com.altania.wapp.business.group;

public class StationPerRatio extends Station
{
    /**
     * No range is enforced; any double is stored as given.
     */
    private double performanceRatio;

    private double installedCapacity;

    private double onlineCapacity;

    private double productPower;

    /**
     * Backs both the radiationIntensity and the productRadiation accessor pairs, so writing
     * through either changes what both return.
     */
    private double radiationIntensity;

    /**
     * An int flag set by callers; left out of equals, hashCode and toString.
     */
    private int haveEnvironmentalInstrument;

    /**
     * A string marker; unlike haveEnvironmentalInstrument, it starts non-null.
     */
    private String isShowNoEnvironmental = "";

    public double getPerformanceRatio()
    {
        return performanceRatio;
    }

    public void setPerformanceRatio(double performanceRatio)
    {
        this.performanceRatio = performanceRatio;
    }

    public double getInstalledCapacity()
    {
        return installedCapacity;
    }

    public void setInstalledCapacity(double installedCapacity)
    {
        this.installedCapacity = installedCapacity;
    }

    public double getProductPower()
    {
        return productPower;
    }

    public void setProductPower(double productPower)
    {
        this.productPower = productPower;
    }

    /**
     * Same as getRadiationIntensity; there is no separate product radiation field.
     */
    public double getProductRadiation()
    {
        return radiationIntensity;
    }

    public void setProductRadiation(double productRadiation)
    {
        this.radiationIntensity = productRadiation;
    }

    public double getOnlineCapacity()
    {
        return onlineCapacity;
    }

    public double getRadiationIntensity()
    {
        return radiationIntensity;
    }

    public void setOnlineCapacity(double onlineCapacity)
    {
        this.onlineCapacity = onlineCapacity;
    }

    public void setRadiationIntensity(double radiationIntensity)
    {
        this.radiationIntensity = radiationIntensity;
    }

    public int getHaveEnvironmentalInstrument()
    {
        return haveEnvironmentalInstrument;
    }

    public void setHaveEnvironmentalInstrument(int haveEnvironmentalInstrument)
    {
        this.haveEnvironmentalInstrument = haveEnvironmentalInstrument;
    }

    public String getIsShowNoEnvironmental()
    {
        return isShowNoEnvironmental;
    }

    public void setIsShowNoEnvironmental(String isShowNoEnvironmental)
    {
        this.isShowNoEnvironmental = isShowNoEnvironmental;
    }

    /**
     * Starts from the superclass hash and folds in each double with a factor of 31. Each double is
     * reduced to an int by XORing the high and low halves of its bit pattern, using the same
     * fields that equals compares.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = super.hashCode();
        long temp;
        temp = Double.doubleToLongBits(installedCapacity);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(onlineCapacity);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(performanceRatio);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(productPower);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(radiationIntensity);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    /**
     * Requires equal superclass fields and the exact same class, then compares the five doubles by
     * bit pattern, so NaN matches NaN while 0.0 and -0.0 do not.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!super.equals(obj))
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        StationPerRatio other = (StationPerRatio) obj;
        if (Double.doubleToLongBits(installedCapacity) != Double
                .doubleToLongBits(other.installedCapacity))
        {
            return false;
        }
        if (Double.doubleToLongBits(onlineCapacity) != Double
                .doubleToLongBits(other.onlineCapacity))
        {
            return false;
        }
        if (Double.doubleToLongBits(performanceRatio) != Double
                .doubleToLongBits(other.performanceRatio))
        {
            return false;
        }
        if (Double.doubleToLongBits(productPower) != Double
                .doubleToLongBits(other.productPower))
        {
            return false;
        }
        if (Double.doubleToLongBits(radiationIntensity) != Double
                .doubleToLongBits(other.radiationIntensity))
        {
            return false;
        }
        return true;
    }

    /**
     * Shows the five figures plus id and name; the two instrument markers are left out.
     */
    @Override
    public String toString()
    {
        return "StationPerRatio [performanceRatio=" + performanceRatio
                + ", installedCapacity=" + installedCapacity
                + ", onlineCapacity=" + onlineCapacity + ", productPower="
                + productPower + ", radiationIntensity=" + radiationIntensity
                + ", stationId=" + stationId
                + ", stationName=" + stationName + "]";
    }

}
