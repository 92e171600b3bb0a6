/*
 * Plain serializable value holder for one plant staff member: fields are filled through the
 * five-argument constructor or the setters and read back unchanged, with no validation or derived
 * values.
 */
package com.altania.wapp.business.ticketmgr.bean;

import java.io.Serializable;

/**
 * 电站工作人员 (staff/staffList 的 list 项): 用户ID, 登录名, 姓名, 部门, 岗位, 资质证书, 注册站点
 */
public class PlantWorker implements Serializable {
    /**
     * Fixed serialization version; changing it makes instances serialized under the old value fail
     * to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String mUserId;
    private String mName;
    private String mUserName;
    private String mDepId;
    private String post;
    private String qual;
    private String mUserregistesite;

    /**
     * Leaves every field null, for callers that fill the object through setters.
     */
    public PlantWorker() {
    }

    /**
     * name is the second argument and userName the third; both are Strings, so swapping them
     * compiles silently. mDepId and mUserregistesite stay null until their setters run.
     */
    public PlantWorker(String userId, String name, String userName, String post, String qual) {
        this.mUserId = userId;
        this.mName = name;
        this.mUserName = userName;
        this.post = post;
        this.qual = qual;
    }

    public String getmUserId() {
        return mUserId;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmUserName() {
        return mUserName;
    }

    public void setmUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getmDepId() {
        return mDepId;
    }

    public void setmDepId(String mDepId) {
        this.mDepId = mDepId;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getQual() {
        return qual;
    }

    public void setQual(String qual) {
        this.qual = qual;
    }

    public String getmUserregistesite() {
        return mUserregistesite;
    }

    public void setmUserregistesite(String mUserregistesite) {
        this.mUserregistesite = mUserregistesite;
    }
}
