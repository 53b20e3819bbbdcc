/*
 * Serializable record of an app's logo, title, download URL, protocol and package name; only the
 * title has a getter.
 */
package com.bi.basesdk.pojo;

import java.io.Serializable;

public class MaterialAppConditionInfo implements Serializable {
    public String logo;
    public String title;
    public String download_url;
    public String protocol;
    public String package_name;

    public String getTitle() {
        return title;
    }

}
