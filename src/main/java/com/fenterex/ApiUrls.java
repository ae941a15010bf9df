package com.fenterex;

/**
 * The SDK's request addresses on the current server host. Each field is the path of one request;
 * HttpClient puts {@link ConfigLoader#base} in front of it when the request is made, so the host
 * that the latest answer named is used. The paths are not known here and stay empty.
 */
public class ApiUrls {
    public static final String INIT = "";
    public static final String LOGIN = "";
    public static final String CHECK_ACCOUNT = "";
    public static final String REGISTER = "";
    public static final String BIND_PHONE = "";
    public static final String BIND_IDCARD = "";
    public static final String SUBMIT_BIND = "";
    public static final String ROLE_REPORT = "";
    public static final String DEVICE_INFO = "";
}
