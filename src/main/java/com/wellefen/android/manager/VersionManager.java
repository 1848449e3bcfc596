/*
 * Fetches a text version record from a URL on a new thread for each request and hands the outcome
 * to the native callback version_check_response. Each static start method builds a worker holding
 * a state, a URL and a version, then starts a thread whose run dispatches on the state to one of
 * three check methods. The app and data checks join every response line, each followed by "@"; the
 * server config check keeps only the first line. All worker fields are final and belong to one
 * worker, so concurrent checks share no mutable state.
 */
package com.wellefen.android.manager;

import com.wellefen.android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class VersionManager implements Runnable {
    public static final String LOG_TAG = "+++VersionManager+++";

    // state
    private static final int STATE_UNKNOWN = 0;
    /**
     * These values are passed to the native callback as nState so that it can tell which check
     * finished; run does nothing for any other value.
     */
    private static final int STATE_APP_VERSION_CHECK = 1;
    private static final int STATE_DATA_VERSION_CHECK = 2;
    private static final int STATE_SERVER_CONFIG_VERSION_CHECK = 3;

    // result code
    public static final int RESULT_CODE_UNKNOWN = -1;
    /**
     * SUCCESS is what every start method returns, and what the callback receives when no
     * IOException occurred; FAIL is what the callback receives when one did.
     */
    public static final int RESULT_CODE_SUCCESS = 0;
    public static final int RESULT_CODE_FAIL = 1;
    //=== Variable for thread running, one set per worker ===
    private final int m_n_state;
    private final String m_str_url;
    private final long m_n_current_version;

    /**
     * Private, so workers exist only through the three start methods, each of which fixes the
     * state that run switches on.
     */
    private VersionManager(int nState, String strUrl, long nCurrentVersion) {
        m_n_state = nState;
        m_str_url = strUrl;
        m_n_current_version = nCurrentVersion;
    }

    /**
     * Gives the URL and version to a new worker thread and starts it. It always returns SUCCESS at
     * once; the real outcome arrives later through version_check_response on that worker thread.
     */
    public static int start_app_version_check(String strUrl, long nCurrentVersion) {
        Log.e(LOG_TAG, "start_app_version_check >> url = " + strUrl + ", ver = " + nCurrentVersion);
        new Thread(new VersionManager(STATE_APP_VERSION_CHECK, strUrl, nCurrentVersion)).start();
        return RESULT_CODE_SUCCESS;
    }

    /**
     * Runs dataVersionCheck on its own thread; the returned SUCCESS only means the thread was
     * started.
     */
    public static int start_data_version_check(String strUrl, long nCurrentVersion) {
        Log.e(LOG_TAG, "start_data_version_check >> url = " + strUrl + ", ver = " + nCurrentVersion);
        new Thread(new VersionManager(STATE_DATA_VERSION_CHECK, strUrl, nCurrentVersion)).start();
        return RESULT_CODE_SUCCESS;
    }

    /**
     * Runs serverConfigVersionCheck on its own thread; the returned SUCCESS only means the thread
     * was started.
     */
    public static int start_server_config_version_check(String strUrl, long nCurrentVersion) {
        Log.e(LOG_TAG, "start_server_config_version_check >> url = " + strUrl + ", ver = " + nCurrentVersion);
        new Thread(new VersionManager(STATE_SERVER_CONFIG_VERSION_CHECK, strUrl, nCurrentVersion)).start();
        return RESULT_CODE_SUCCESS;
    }

    @Override
    public void run() {
        // The state given to this worker decides which check it performs.
        switch (m_n_state) {
            case STATE_APP_VERSION_CHECK:
                appVersionCheck();
                break;
            case STATE_DATA_VERSION_CHECK:
                dataVersionCheck();
                break;
            case STATE_SERVER_CONFIG_VERSION_CHECK:
                serverConfigVersionCheck();
                break;
            default:
                break;
        }
    }

    private int appVersionCheck() {
        StringBuffer sbVersion = new StringBuffer();
        HttpURLConnection httpUrl = null;
        BufferedReader dis = null;
        int nResultCode = RESULT_CODE_SUCCESS;
        try {
            URL url = new URL(m_str_url);
            httpUrl = (HttpURLConnection) url.openConnection();
            // Limits only connection setup to 5000 ms; no read timeout is set, so a server that
            // stalls mid-body blocks this worker thread.
            httpUrl.setConnectTimeout(5000);
            httpUrl.connect();

            dis = new BufferedReader(new InputStreamReader(httpUrl.getInputStream()));
            String strReadLine = null;
            while ((strReadLine = dis.readLine()) != null) {
                sbVersion.append(strReadLine).append("@");
            }
        } catch (IOException e) {
            nResultCode = RESULT_CODE_FAIL;
        } finally {
            Log.d(LOG_TAG, "App Version Check > close input stream, dis connect url");
            if (httpUrl != null) {
                httpUrl.disconnect();
            }
            if (dis != null) {
                try {
                    dis.close();
                }
                catch (IOException e) {
                }
            }
        }
        Log.d(LOG_TAG, "App Version Check Result : Version Infor = " + sbVersion.toString());
        Log.d(LOG_TAG, "APP VERSION CHECK THREAD FINISH");
        // Invoked on the worker thread, never the thread that called the start method; on an early
        // failure the string is empty.
        version_check_response(nResultCode, STATE_APP_VERSION_CHECK, sbVersion.toString());
        return nResultCode;
    }

    /**
     * Same steps as appVersionCheck; only the log text and the state passed to the callback
     * differ.
     */
    private int dataVersionCheck() {
        StringBuffer sbVersion = new StringBuffer();
        HttpURLConnection httpUrl = null;
        BufferedReader dis = null;
        int nResultCode = RESULT_CODE_SUCCESS;
        try {
            URL url = new URL(m_str_url);
            httpUrl = (HttpURLConnection) url.openConnection();
            httpUrl.setConnectTimeout(5000);
            httpUrl.connect();

            dis = new BufferedReader(new InputStreamReader(httpUrl.getInputStream()));
            String strReadLine = null;
            while ((strReadLine = dis.readLine()) != null) {
                sbVersion.append(strReadLine).append("@");
            }
        } catch (IOException e) {
            nResultCode = RESULT_CODE_FAIL;
        } finally {
            Log.d(LOG_TAG, "Data Version Check > close input stream, dis connect url");
            if (httpUrl != null) {
                httpUrl.disconnect();
            }
            if (dis != null) {
                try {
                    dis.close();
                }
                catch (IOException e) {
                }
            }
        }
        Log.d(LOG_TAG, "Data Version Check Result : Version Infor = " + sbVersion.toString());
        Log.d(LOG_TAG, "DATA VERSION CHECK THREAD FINISH");
        version_check_response(nResultCode, STATE_DATA_VERSION_CHECK, sbVersion.toString());
        return nResultCode;
    }

    /**
     * Unlike the other checks, only the first line is kept and no "@" is added: a body of "7" then
     * "8" gives "7", and an empty body gives an empty string with SUCCESS.
     */
    private int serverConfigVersionCheck() {
        StringBuffer sbVersion = new StringBuffer();
        HttpURLConnection httpUrl = null;
        BufferedReader dis = null;
        int nResultCode = RESULT_CODE_SUCCESS;
        try {
            URL url = new URL(m_str_url);
            httpUrl = (HttpURLConnection) url.openConnection();
            httpUrl.setConnectTimeout(5000);
            httpUrl.connect();

            dis = new BufferedReader(new InputStreamReader(httpUrl.getInputStream()));
            String strReadLine = dis.readLine();
            if ( strReadLine != null ) {
                sbVersion.append(strReadLine);
            }
        } catch (IOException e) {
            nResultCode = RESULT_CODE_FAIL;
        } finally {
            Log.d(LOG_TAG, "Server Config Version Check > close input stream, dis connect url");
            if (httpUrl != null) {
                httpUrl.disconnect();
            }
            if (dis != null) {
                try {
                    dis.close();
                }
                catch (IOException e) {
                }
            }
        }
        Log.d(LOG_TAG, "Server Config Version Check Result : Version Infor = " + sbVersion.toString());
        Log.d(LOG_TAG, "Server Config Version CHECK THREAD FINISH");
        version_check_response(nResultCode, STATE_SERVER_CONFIG_VERSION_CHECK, sbVersion.toString());
        return nResultCode;
    }

    // Declare Native Method
    public static native int version_check_response(int nResultCode, int nState, String strVersionInfor);
}
