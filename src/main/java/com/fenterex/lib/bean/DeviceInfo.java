package com.fenterex.lib.bean;

/**
 * A device record of the local record file: the device id and the IMEI it was made with.
 */
public class DeviceInfo {
    private String dev;
    private String devImei;

    public String getDev() {
        return dev;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }

    public void setDevImei(String devImei) {
        this.devImei = devImei;
    }
}
