package com.fenterex;

/**
 * ID 提供者接口
 */
public interface OaidSupplier {

    /**
     * 是否支持
     *
     * @return 是否支持
     */
    boolean isSupported();

    /**
     * 初始化
     *
     * @param callback 结果回调
     */
    void init(OaidCallback callback);

}
