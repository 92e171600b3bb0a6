package com.altania.wapp.business.plant;

/**
 * Pairs a PV ID with its current value. Both can be replaced through setters after construction.
 */
public class PVCluster
{
    private long pvId;

    private double pvIValue;

    /**
     * @param pvId
     * @param pvIValue
     */
    public PVCluster(long pvId, double pvIValue)
    {
        super();
        this.pvId = pvId;
        this.pvIValue = pvIValue;
    }

    /**
     * @return the pvId
     */
    public long getPvId()
    {
        return pvId;
    }

    /**
     * @param pvId the pvId to set
     */
    public void setPvId(long pvId)
    {
        this.pvId = pvId;
    }

    /**
     * @return the pvIValue
     */
    public double getPvIValue()
    {
        return pvIValue;
    }

    /**
     * @param pvIValue the pvIValue to set
     */
    public void setPvIValue(double pvIValue)
    {
        this.pvIValue = pvIValue;
    }

    @Override
    public String toString()
    {
        // Lists both fields and is meant for logging.
        return "PVCluster [pvId=" + pvId + ", pvIValue=" + pvIValue + "]";
    }

}
