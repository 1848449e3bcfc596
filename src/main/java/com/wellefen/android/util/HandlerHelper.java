/*
 * Lets any thread ask for a URL to be opened: notify_to_open_url posts a message to a static
 * Handler, and the handler starts an ACTION_VIEW activity using the context from set_context. If
 * no context has been set when the message is handled, the request is dropped silently.
 */
package com.wellefen.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

public class HandlerHelper {
    public static final String LOG_TAG = "+++HandlerHelper+++";

    private static Context s_context = null;
    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that first
     * loads this class, and handleMessage runs there.
     */
    private static Handler s_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_OPEN_URL:
                    String strUrl = (String) msg.obj;
                    Uri url = Uri.parse(strUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, url);
                    if (s_context != null) {
                        s_context.startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public static void set_context(Context context) {
        s_context = context;
    }

    public static final int MSG_OPEN_URL = 0;
    /**
     * Returns -1 only when the handler is null, otherwise 0 once the message is queued; whether an
     * activity actually opened is never reported.
     */
    public static int notify_to_open_url(String strUrl) {
        if (s_handler == null) {
            return -1;
        }

        Log.e(LOG_TAG, "notify_to_open_url >> " + strUrl);
        Message msg = new Message();
        msg.what = MSG_OPEN_URL;
        msg.obj = strUrl;
        s_handler.sendMessage(msg);

        return 0;
    }

}
