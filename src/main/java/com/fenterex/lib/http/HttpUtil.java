/*
 * Performs blocking HTTP GET and POST calls with HttpURLConnection and packs status, body and
 * error text into an HttpResponse instead of throwing, except that httpPost rethrows socket
 * timeouts so its caller can retry elsewhere. Both methods use 3-second connect and read timeouts,
 * send the WebView default user agent when a context exists on API 17 and later, and read the body
 * only on status 200. Any opened connection is disconnected in finally. Failures go through
 * reportError, which enqueues a report with ErrorReportWorker only when a context exists and
 * reporting is enabled for the account.
 */
package com.fenterex.lib.http;

import android.os.Build;
import android.util.Log;
import android.webkit.WebSettings;

import com.fenterex.AccountStore;
import com.fenterex.ErrorReportWorker;
import com.fenterex.HttpResponse;
import com.fenterex.lib.CoreData;
import com.belviren.NativeBridge;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpUtil {
    public static final String METHOD_GET = NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{});
    public static final String METHOD_POST = NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{});

    /**
     * Never throws: any exception, including a timeout, ends up as the message in response.error,
     * but only non-timeout failures are reported.
     */
    public static HttpResponse httpGet(String apiUrl) {
        HttpResponse response = new HttpResponse();
        HttpURLConnection connection = null;
        try {
            NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{});
            URL url = new URL(apiUrl);
            connection = (HttpURLConnection) url.openConnection();
            // 3 * 1000 ms gives 3 seconds for connecting and, separately, for each wait on a read.
            connection.setConnectTimeout(3 * 1000);
            connection.setReadTimeout(3 * 1000);
            connection.setRequestMethod(METHOD_GET);

            // getDefaultUserAgent needs API 17 (JELLY_BEAN_MR1) and a context; without either, the
            // connection's own user agent is sent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && CoreData.getInstance().getContext() != null)
                connection.setRequestProperty(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), WebSettings.getDefaultUserAgent(CoreData.getInstance().getContext()));
            connection.connect();

            int responseCode = connection.getResponseCode();
            response.code = responseCode;
            // Only 200 counts as success; another 2xx such as 204 takes the error branch and
            // leaves body unset.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                response.body = readStream(inputStream);
            } else {
                // A header from the failed reply is copied into the response and reported;
                // getHeaderField gives null when it is absent, which reportError replaces.
                response.headers.put(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), connection.getHeaderField(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
                reportError(apiUrl, connection.getHeaderField(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
            }
        } catch (Exception e) {
            response.error = e.getMessage();
            if (!(e instanceof SocketTimeoutException)) {
                String error = Log.getStackTraceString(e);
                // getStackTraceString can return an empty string, in which case the exception
                // message is reported instead.
                if (error.length() == 0) {
                    error = e.getMessage();
                }
                reportError(apiUrl, error);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return response;
    }

    /*
     * @param apiUrl api url
     * @param body   request body
     * @param reportErrors whether failures are recorded in the response and reported
     */
    public static HttpResponse httpPost(String apiUrl, String body, boolean reportErrors) throws SocketTimeoutException {
        // Unlike httpGet, a non-200 status fills error and headers only when reportErrors is true;
        // with it false, failure shows only through code.
        HttpResponse response = new HttpResponse();
        HttpURLConnection connection = null;
        try {
            // getBytes uses the platform default charset; a null body throws NullPointerException,
            // which the catch below turns into an error response.
            byte[] data = body.getBytes();
            URL url = new URL(apiUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(3 * 1000);
            connection.setReadTimeout(3 * 1000);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod(METHOD_POST);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && CoreData.getInstance().getContext() != null)
                connection.setRequestProperty(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), WebSettings.getDefaultUserAgent(CoreData.getInstance().getContext()));
            connection.connect();

            // The body goes out after connect() and before getResponseCode, which is where the
            // reply is awaited.
            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.write(data);
            outputStream.flush();
            outputStream.close();


            int responseCode = connection.getResponseCode();
            response.code = responseCode;
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                response.body = readStream(inputStream);
            } else if (reportErrors) {
                String error = connection.getHeaderField(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                response.headers.put(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), error);
                response.error = error;
                reportError(apiUrl, error);
            }
        } catch (Exception e) {
            // Timeouts escape to the caller so RequestTask can retry another URL; finally still
            // disconnects first.
            if (e instanceof SocketTimeoutException)
                throw (SocketTimeoutException) e;
            if (reportErrors) {
                String error = Log.getStackTraceString(e);
                if (error.length() == 0)
                    error = e.getMessage();
                reportError(apiUrl, error);
            }
            // Set regardless of reportErrors, so exceptions always leave their message in the
            // response.
            response.error = e.getMessage();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    /**
     * Reads the whole stream in 1024-byte chunks and decodes it with the default charset; any read
     * failure yields null, not a partial body. Example: a 2500-byte body takes reads of 1024, 1024
     * and 452 bytes, then -1 ends the loop.
     */
    private static String readStream(InputStream inputStream) {
        try {
            ByteArrayOutputStream bytes;
            bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = inputStream.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            bytes.close();
            inputStream.close();
            return new String(bytes.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Checks the CoreData context on each call, so reports are dropped while it is unset; a null
     * error is replaced by a fixed string from NativeBridge.oOoOo00Oo0Oo.
     */
    private static void reportError(String apiUrl, String error) {
        if (CoreData.getInstance().getContext() != null && AccountStore.isReportEnabled(CoreData.getInstance().getContext())) {
            ErrorReportWorker.getInstance().enqueue(CoreData.getInstance().getContext(), NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), apiUrl, (error == null ? NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}) : error));
        }
    }
}
