/*
 * Holds app-wide constants: HTTP method selectors and timeouts, request keys, retry timing, the
 * banner ad size, web-service credentials and the GCM key names.
 */
package com.dalvimex.annuaire.constants_functions;

import com.google.ads.AdSize;

public class Constants {
    public static final boolean ENABLE_LOGS = true;

    /* CONNS */
    public static final int HTTP_ERROR = 404;
    /**
     * Method selector passed to WebClient.execute; GCMManager.register sends its token with
     * HTTP_METHOD_POST.
     */
    public static final int HTTP_METHOD_GET = 0;
    public static final int HTTP_METHOD_POST = 1;
    public static final int CONNECTION_TIME_OUT = 50_000;
    public static final int SOCKET_TIME_OUT = 50_000;


    public static final String ID = "id";
    public static final String DO = "do";
    public static final String UPDATE = "update";
    public static final String APP_NAME = "ANNUAIRE";

    public static final long RETRY_TIME = 13_000;
    public static final long START_TIME = 0;

    /*Admob*/
    public static final AdSize BANNER_SIZE = AdSize.BANNER;

    public static final String WS_USER_NAME = "";
    public static final String WS_PASSWORD = "";

    /*GCM*/
    public static final class SETTINGS_GCM {
        public static final String SETTINGS = "SETTINGS";
        public static final String GCM_TOKEN = "token";
        public static final String GCM_UID_DEVICE = "device_id";
        public static final String GCM_TYPE = "type";
        public static final String GCM_APP_ID = "app_id";
        public static final String GCM_APIKEY = "apikey";
        public static final String ID = "i";
        public static final String MESSAGE = "m";
    }
}
