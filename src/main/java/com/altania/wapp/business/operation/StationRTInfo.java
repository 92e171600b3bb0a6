/*
 * Holds one station's real-time readings: the collection time, ambient and PV temperature, wind
 * speed and direction, and two radiation values. parseJson checks the common header through the
 * superclass, then maps the reply onto a temporary StationRTInfo with JsonParser and copies its
 * eight fields into this object. fillSimulationData fills the same fields with random values
 * instead.
 */
package com.altania.wapp.business.operation;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.platform.json.JsonParser;

import java.security.SecureRandom;
import java.util.Map;

import org.json.JSONObject;

/** 
 * @Description: 电站实时信息
 */


public class StationRTInfo extends OptRetMsgHead {
	
	private String sId;
	private long collectTime;
	private double temperature;
	private double pvTemperature;
	private double windSpeed;
	private double windDirection;
	private double currentRadiant;
	private double radiant;
	

    @Override
    public boolean parseJson(JSONObject srcJson) throws Exception {
        if (!super.parseJson(srcJson)) {
            return false;
        }
        // The mapping runs on the full top-level reply text rather than on a nested "data" object,
        // which is where StationInfoList reads its fields.
        StationRTInfo bean = JsonParser.fromJson(srcJson.toString(), StationRTInfo.class);
        // A null mapping result marks the reply with ServerRet.ILLEGAL_STATE_EXCEPTION and leaves
        // every field of this object unchanged.
        if (null == bean) {
            setServerRet(ServerRet.ILLEGAL_STATE_EXCEPTION);
            return false;
        } else {
        	this.sId=bean.sId;
        	this.collectTime=bean.collectTime;
        	this.temperature=bean.temperature;
        	this.pvTemperature=bean.pvTemperature;
        	this.windSpeed=bean.windSpeed;
        	this.windDirection=bean.windDirection;
        	this.currentRadiant=bean.currentRadiant;
        	this.radiant=bean.radiant;
        	
        }
        return true;
    }

   

    @Override
    public boolean fillSimulationData(Object req) {
        if (!super.fillSimulationData(req)) {
            return false;
        }
        SecureRandom sr = new SecureRandom();
        
        // sId is fixed and collectTime is the current clock. Temperatures, wind speed and wind
        // direction fall in [0, 100), and both radiation values in [100, 1100).
        this.sId="158345";
        this.collectTime=System.currentTimeMillis();
        this.temperature=sr.nextDouble()*100;
        this.pvTemperature=sr.nextDouble()*100;
        this.windSpeed=sr.nextDouble()*100;
        this.windDirection=sr.nextDouble()*100;
        this.currentRadiant=100+sr.nextDouble()*1000;
        this.radiant=100+sr.nextDouble()*1000;

        return true;
    }


	public String getsId() {
		return sId;
	}



	public long getCollectTime() {
		return collectTime;
	}



	public double getTemperature() {
		return temperature;
	}



	public double getPvTemperature() {
		return pvTemperature;
	}



	public double getWindSpeed() {
		return windSpeed;
	}



	public double getWindDirection() {
		return windDirection;
	}



	public double getCurrentRadiant() {
		return currentRadiant;
	}



	public double getRadiant() {
		return radiant;
	}



	public void setsId(String sId) {
		this.sId = sId;
	}



	public void setCollectTime(long collectTime) {
		this.collectTime = collectTime;
	}



	public void setTemperature(double temperature) {
		this.temperature = temperature;
	}



	public void setPvTemperature(double pvTemperature) {
		this.pvTemperature = pvTemperature;
	}



	public void setWindSpeed(double windSpeed) {
		this.windSpeed = windSpeed;
	}



	public void setWindDirection(double windDirection) {
		this.windDirection = windDirection;
	}



	public void setCurrentRadiant(double currentRadiant) {
		this.currentRadiant = currentRadiant;
	}



	public void setRadiant(double radiant) {
		this.radiant = radiant;
	}



	@Override
    public String toString() {
		return "StationRTInfo [sId=" + sId + ", collectTime=" + collectTime
				+ ", temperature=" + temperature + ", pvTemperature="
				+ pvTemperature + ", windSpeed=" + windSpeed
				+ ", windDirection=" + windDirection + ", currentRadiant="
				+ currentRadiant + ", radiant=" + radiant + ", mRetCode="
				+ mRetCode + ", mUpdataTime=" + mUpdataTime + ", mOptMsgHead="
				+ mOptMsgHead + "]";
	}



	/**
	 * This request needs no parameters, so out is left as it was.
	 */
	@Override
    public boolean addRequestValues(Map<String, String> out) {

        return true;
    }

}
