/*
 * Serializable description of one emoticon: id, name, thumbnail, tip text, a URL with its md5
 * string, and operation, resource and topic labels.
 */
package com.bi.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class Emoticon implements Serializable {

    public long id;
    public String operationType;
    public String name;
    public String md5;
    public String thumb;
    public String tip;
    public String url;
    public String resourceType;
    public String topicName;

    /**
     * Quotes every string field except resourceType, which prints without quotes.
     */
    @Override public String toString() {
        return "Emoticon{" +
            "id=" + id +
            ", operationType='" + operationType + '\'' +
            ", name='" + name + '\'' +
            ", md5='" + md5 + '\'' +
            ", thumb='" + thumb + '\'' +
            ", tip='" + tip + '\'' +
            ", url='" + url + '\'' +
            ", resourceType=" + resourceType +
            ", topicName='" + topicName + '\'' +
            '}';
    }
}
