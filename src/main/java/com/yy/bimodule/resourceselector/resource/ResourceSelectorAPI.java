/*
 * Entry point for callers: from wraps a fragment in a ResourceConfig.Builder to begin a selection,
 * and getSelectResult reads the chosen resources back out of the Intent the selector returns.
 */
package com.yy.bimodule.resourceselector.resource;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class ResourceSelectorAPI {

    /**
     * 从fragment启动
     */
    public static ResourceConfig.Builder from(Fragment fragment) {
        return new ResourceConfig.Builder(fragment);
    }

    /**
     * 解析图片选择结果
     */
    @Nullable
    public static ArrayList<LocalResource> getSelectResult(int resultCode, Intent intent) {
        // Returns null for any result code other than RESULT_OK, or for a null intent; otherwise
        // it casts the "select_result" extra to a list.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            return (ArrayList<LocalResource>) intent.getSerializableExtra("select_result");
        }
        return null;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CropOutputFormat {
    }

}
