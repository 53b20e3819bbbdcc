/*
 * Links a bi_id to its video source string; the type is not Serializable.
 */
package com.duowan.bi.entity;

public class GetVideoSourceResult {
    public String bi_id;
    public String video_source;
}
