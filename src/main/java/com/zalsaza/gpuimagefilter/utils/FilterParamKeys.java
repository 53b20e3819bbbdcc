package com.zalsaza.gpuimagefilter.utils;

/**
 * String keys naming entries in filter parameter maps. The fields are public and not final, so any
 * code can reassign a key; readers and writers must then agree on the new value.
 */
public class FilterParamKeys {

    public static String mp4NameKey = "key_mp4_name";
    public static String filterSettingKey = "key_filter_setting";
    public static String filterIdKey = "key_filter_id";
    public static String filterTypeKey = "key_filter_type";
    public static String filterGroupTypeKey = "key_filter_group_type";
    public static String zOrderKey = "key_z_order";
    public static String filterCfgKey = "key_filter_cfg";
    public static String startPtsKey = "key_start_pts";
    public static String endPtsKey = "key_end_pts";
    public static String lastPtsKey = "key_last_pts";
    public static String parameterIdKey = "key_parameter_id";
    public static String parameterIndexKey = "key_parameter_index";
    public static String opTypeKey = "key_op_type";

    /**
     * The uiconf and filter message groups each pair a length key with key and value keys,
     * describing a list of key and value pairs.
     */
    public static String uiconfLenKey = "key_uiconf_len";
    public static String uiconfKeyKey = "key_uiconf_key";
    public static String uiconfValueKey = "key_uiconf_value";

    public static String dataDetectionKey = "key_datadetection";
    public static String dataDetectionPointInfoKey = "key_datadetectionpointinfo";

    public static String filterMessagePtsmsKey = "key_filter_message_ptsms";
    public static String filterMessageKey = "key_filter_message";

    public static String filterMessageLenKey = "key_filter_message_len";
    public static String filterMessageParamKeyKey = "key_filter_message_key";
    public static String filterMessageValueKey = "key_filter_message_value";

    public static String beautyFaceParamKey = "key_beauty_face_param";
    public static String colorTableParamKey = "key_color_table_param";
    /** The JSON event (record start/stop, effect loaded) handed to an effect's script. */
    public static String JSON_PARAM_KEY = "key_json_param";
    /** The id of the face filter an effect's face data belongs to. */
    public static String FACE_KEY_FILTER_ID = "key_face_filter_id";
    /** The JSON message naming the material's input files, handed to the effect. */
    public static String LIC_PATH = "key_lic_path";
    /** The face detected in the effect's face file, for the effect's face algorithm. */
    public static String ALGO_OBJ = "key_algo_obj";
}
