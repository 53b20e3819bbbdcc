/*
 * Integer codes shared by the player API: track indices, codec types, display, orientation and
 * rotation modes, download modes, transport and decoder error codes, callback message ids and
 * player states. VodConfig checks its setters against the mode and codec values here, and
 * PLAYER_STATE_TXT gives a readable label for each player state.
 */
package com.yy.transvod.api;

public final class VodConst {
    public static final int VIDEO_TRACK = 0;
    public static final int AUDIO_TRACK = 1;

    /**
     * These two values are the only ones VodConfig.setCodecType accepts, and
     * VodConfig.getVideoCodecType returns one of them.
     */
    public static final int CODEC_TYPE_MEDIACODEC = 1;
    public static final int CODEC_TYPE_SOFTCODEC = 2;

    public static final int DISPLAY_MODE_EXTEND = 0; // 铺满屏幕
    public static final int DISPLAY_MODE_SCALE = 1; // 等比不裁剪
    public static final int DISPLAY_MODE_CROP = 2; // 裁剪(等比无黑边)
    /**
     * This mode and DISPLAY_MODE_UNKNOWN lie outside the 0 to 2 range that
     * VodConfig.setDisplayMode accepts, so passing either one there throws.
     */
    public static final int DISPLAY_MODE_RIGHTBOTTOM = 3;
    public static final int DISPLAY_MODE_UNKNOWN = -1;

    public static final int DL_MODE_HTTP = 0;
    public static final int DL_MODE_QUIC = 1;
    public static final int DL_MODE_YY = 2;

    public static final int ROTATE_MODE_NONE = 0; // 不旋转
    public static final int ROTATE_MODE_90 = 1; // 顺时针旋转90度
    public static final int ROTATE_MODE_180 = 2; // 顺时针旋转180度
    public static final int ROTATE_MODE_270 = 3; // 顺时针旋转270度
    /**
     * The UNKNOWN values of -1 here and for orientation fall below the ranges VodConfig accepts
     * and are rejected by its setters.
     */
    public static final int ROTATE_MODE_UNKNOWN = -1;

    public static final int ORIENTATE_MODE_VERTICAL = 0; // 竖屏
    public static final int ORIENTATE_MODE_HORIZONTAL = 1; // 横屏
    public static final int ORIENTATE_MODE_UNKNOWN = -1;

    /**
     * Transport failure codes run from 0 to 8 plus 10, separate from the success value of 10000
     * and from the HTTP group.
     */
    public static final int TR_ERR_DNSRESOLVE = 0;
    public static final int TR_ERR_CONNECT = 1;
    public static final int TR_ERR_CONNECT_TIMEOUT = 2;
    public static final int TR_ERR_RESPONSE_TIMEOUT = 3;
    public static final int TR_ERR_HTTP_ERROR = 4;
    public static final int TR_ERR_PROBE = 5;
    public static final int TR_ERR_READ_HEADER = 6;
    public static final int TR_ERR_READ_FRAME = 7;
    public static final int TR_ERR_SEEK = 8;
    public static final int TR_ERR_READ_CACHE = 10;

    public static final int TR_ERR_SUCC = 10000;

    /**
     * These equal standard HTTP status codes, so a response status can be compared with them
     * directly, for example 404 with TR_ERR_HTTP_NOT_FOUND.
     */
    public static final int TR_ERR_HTTP_SUCC = 200;
    public static final int TR_ERR_HTTP_NO_CONTENT = 204;
    public static final int TR_ERR_HTTP_USE_PROXY = 305;
    public static final int TR_ERR_HTTP_TMP_REDIRECT = 307;

    public static final int TR_ERR_HTTP_BAD_REQUEST = 400;
    public static final int TR_ERR_HTTP_UNAUTHORIZED = 401;
    public static final int TR_ERR_HTTP_FORBIDDEN = 403;
    public static final int TR_ERR_HTTP_NOT_FOUND = 404;
    public static final int TR_ERR_HTTP_METHOD_NOT_ALLOWED = 405;
    public static final int TR_ERR_HTTP_NOT_ACCEPTED = 406;
    public static final int TR_ERR_HTTP_PROXY_AUTH_REQ = 407;
    public static final int TR_ERR_HTTP_REQ_TIMEOUT = 408;

    public static final int TR_ERR_HTTP_SERVER_ERROR = 500;
    public static final int TR_ERR_HTTP_BAD_GATEWAY = 502;
    public static final int TR_ERR_HTTP_SERV_UNAVILABLE = 503;
    public static final int TR_ERR_HTTP_GATEWAY_TIME_OUT = 504;
    public static final int TR_ERR_HTTP_VERSION_NOT_SUPP = 505;

    /**
     * Decoder failures use 50 to 52, which keeps them apart from the transport codes and the HTTP
     * statuses.
     */
    public static final int TR_ERR_CREATE_DEC_FAILED = 50;
    public static final int TR_ERR_DECODE_FAILED = 51;
    public static final int TR_ERR_DESTROY_DEC_FAILED = 52;

    /**
     * Callback ids start at 5000. The 5100 group holds the hardware decoder error and download
     * completion.
     */
    public static final int MET_CALLBACK_PLAYER_STATE_CHANGE = 5000;
    public static final int MET_CALLBACK_PLAYER_BUFFERING_CHANGE = 5001;
    public static final int MET_CALLBACK_PLAYER_TOTAL_TIME = 5002;
    public static final int MET_CALLBACK_PLAYER_PLAYED_TIME_CHANGE = 5003;
    public static final int MET_CALLBACK_PLAYER_CACHE_TIME_CHANGE = 5004;
    public static final int MET_CALLBACK_PLAYER_RESOURCE_TOTAL_SIZE = 5005;
    public static final int MET_CALLBACK_PLAYER_STATICS = 5009;
    public static final int MET_CALLBACK_PLAYER_ERROR = 5010;
    public static final int MET_CALLBACK_PLAYER_STREAM_NOTIFY = 5011;
    public static final int MET_CALLBACK_PLAYER_CACHE_REACH_INTERVAL = 5012;
    public static final int MET_CALLBACK_PLAYER_DOWNLOAD_SPEED = 5013;
    public static final int MET_CALLBACK_PLAYER_CATON_TIMES = 5014;
    public static final int MET_CALLBACK_PLAYER_RESOLUTION = 5015;
    public static final int MET_CALLBACK_PLAYER_SEEK_FINISH = 5016;
    public static final int MET_CALLBACK_PLAYER_END_ONE_LOOP = 5017;
    public static final int MET_CALLBACK_PLAYER_HARD_DECODER_ERROR = 5100;
    public static final int MET_CALLBACK_PLAYER_DOWNLOAD_COMPLETED = 5101;
    /**
     * Indexed by the PLAYER_* values below, which run from 0 to 10 with one label each. For
     * example, PLAYER_STATE_TXT[PLAYER_PAUSED] is PLAYER_STATE_TXT[4], which is "Paused". A new
     * state needs a label at the same position. Indexing with -1 or 11 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] PLAYER_STATE_TXT =
        {"Ready", "Buffering", "Playing", "Ended", "Paused", "Stopped" ,"Error", "Preparing", "Resume", "Invalid", "Fatal"};

    public static final int         PLAYER_READY     = 0;
    public static final int         PLAYER_BUFFERING = 1;
    public static final int         PLAYER_PLAYING   = 2;
    public static final int         PLAYER_ENDED     = 3;
    public static final int         PLAYER_PAUSED    = 4;
    public static final int         PLAYER_STOPPED   = 5;
    public static final int         PLAYER_ERROR     = 6;
    public static final int         PLAYER_PREPARING = 7;
    public static final int         PLAYER_RESUME = 8;
    public static final int         PLAYER_INVALID = 9;
    public static final int         PLAYER_FATAL = 10;

}
