/*
 * Carries common SDK request parameters built through the nested Builder. The builder holds the
 * defaults, and only refer can be set on it. build copies its three values into a new instance
 * whose debugStatus starts false.
 */
package com.fenterex.lib.model;

import com.belviren.NativeBridge;

/**
 *
 * SDK通用参数，构造此类时，需要注意无参数使用默认的值。
 *
 */
public class SDKCommonParams {

    /**
     * 请求参数使用，无默认值
     */
    public String refer;

    /**
     * 当前SDK的版本号
     */
    public String sVersion;

    /**
     * 设备名称
     */
    public String dev;

    /**
     * 调试状态，创建时为false
     */
    public boolean debugStatus;

    /**
     * 建造者方法，快速创建SDK通用的数据模型
     */
    public static class Builder {

        /**
         * 请求参数使用，无默认值
         *     {@link SDKCommonParams#refer}
         */
        private String refer;

        /**
         * 当前SDK的版本号
         *      {@link SDKCommonParams#sVersion}
         *
         */
        private String sVersion = NativeBridge.decodeString(new byte[]{},new byte[]{});

        /**
         * 设备名称，默认为空字符串
         *    {@link SDKCommonParams#dev}
         */
        private String dev = "";

        public Builder setRefer(String refer) {
            this.refer = refer;
            return this;
        }

        public SDKCommonParams build() {

            // Each call returns a new instance, and because the fields are public, later changes
            // to one instance leave the builder and other instances untouched.
            return new SDKCommonParams(this);
        }
    }


    /**
     * 由{@link Builder}使用
     *
     *      无修饰范围,仅同级可见
     *
     */
    SDKCommonParams(Builder builder) {
        this.refer = builder.refer;
        this.sVersion = builder.sVersion;
        this.dev = builder.dev;
        this.debugStatus = false;
    }
}
