/*
 * Request envelope serialised to JSON by Gson for each upload. Its app, channel, version, package,
 * device and OS fields are filled once, when polling starts; the data list is replaced by each
 * sync run with up to 30 pending event rows.
 */
package com.weltaria.common.db;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 数据统计 上传json基础 数据bean
 */
public class RqStatisBean implements Serializable {

    private static final long serialVersionUID = 1598006517919521054L;
    private String appId; // umeng appid
    private String chnl; // 渠道号
    private String appVer; // 应用版本
    private String pkg; // 包名
    private String devType; // 设备类型 1 android
    private String osVer; // 系统版本
    /**
     * Holds the batch for the current upload only. It is overwritten, not appended to, by every
     * run.
     */
    private ArrayList<StatisticsBean> data;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getChnl() {
        return chnl;
    }

    public void setChnl(String chnl) {
        this.chnl = chnl;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getOsVer() {
        return osVer;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public ArrayList<StatisticsBean> getData() {
        return data;
    }

    public void setData(ArrayList<StatisticsBean> data) {
        this.data = data;
    }

}
