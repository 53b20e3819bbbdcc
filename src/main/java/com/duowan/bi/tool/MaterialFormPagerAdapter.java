/*
 * Pages material forms, one MaterialFormPagerItemLayout per entry of itemsByPage, keyed by
 * position. Layouts are built once and kept in layoutCache even after destroyItem. Activity and
 * permission results are forwarded to the current primary page. collectResults submits every
 * cached page with the shared FormCheckListener pointed at that page's position, then merges what
 * validated for the callback.
 */
package com.duowan.bi.tool;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bi.basesdk.pojo.MaterialFormItem;
import com.duowan.bi.tool.view.MaterialFormLayout;
import com.duowan.bi.tool.view.MaterialFormPagerItemLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class MaterialFormPagerAdapter extends PagerAdapter {

    /**
     * Every layout created so far, keyed by position; entries are re-put but never removed, so
     * only pages instantiated at least once appear here.
     */
    private SparseArray<MaterialFormPagerItemLayout> layoutCache = new SparseArray<>();
    private SparseArray<ArrayList<MaterialFormItem>> itemsByPage;
    private Context context;

    private String formKey;

    /**
     * Per-position check result; unlike valueMaps and extraMaps it is not cleared at the start of
     * collectResults.
     */
    private SparseBooleanArray checkedStates;
    /**
     * Values from the latest collectResults, filled by FormCheckListener.onFormValid for each page
     * that validated.
     */
    private SparseArray<HashMap<String, String>> valueMaps;
    private SparseArray<HashMap<String, String>> extraMaps;

    private MaterialFormPagerItemLayout currentLayout;
    private FormCheckListener checkListener;

    public MaterialFormPagerAdapter(Context context, String formKey, SparseArray<ArrayList<MaterialFormItem>> items) {
        this.context = context;
        this.itemsByPage = items;
        this.formKey = formKey;
        checkListener = new FormCheckListener();
        checkedStates = new SparseBooleanArray();
        valueMaps = new SparseArray<>();
        extraMaps = new SparseArray<>();
    }

    @Override
    public int getCount() {
        // The page count is the number of entries, and instantiateItem uses each position as the
        // key into itemsByPage.
        return itemsByPage == null ? 0 : itemsByPage.size();
    }

    @Override
    public MaterialFormPagerItemLayout instantiateItem(ViewGroup container, int position) {
        // Lookup is by position key.
        MaterialFormPagerItemLayout layout = layoutCache.get(position);
        // A cached layout is added back as it is, without clearForm or loadForm, so its form is
        // not rebuilt.
        if (layout == null) {
            layout = new MaterialFormPagerItemLayout(context);
            layoutCache.put(position, layout);
            ArrayList<MaterialFormItem> items = itemsByPage.get(position);
            layout.clearForm();
            layout.setFormCheckListener(checkListener);
            // loadForm receives an empty string as its third argument.
            layout.loadForm(formKey, items, "");
        }
        container.addView(layout);
        return layout;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and instantiate every page again on
        // notifyDataSetChanged, and layoutCache then hands back the same layouts.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Re-put so that the next instantiateItem at this position finds the same layout.
        layoutCache.put(position, (MaterialFormPagerItemLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Tracks the page shown as primary so that the two result forwarders reach it.
        this.currentLayout = (MaterialFormPagerItemLayout) object;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (currentLayout != null) {
            currentLayout.forwardActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (currentLayout != null) {
            currentLayout.forwardPermissionResult(requestCode, permissions, grantResults);
        }
    }

    public void collectResults(FormResultCallback callback) {
        // With no page instantiated yet, it returns without calling the callback.
        if (layoutCache == null || layoutCache.size() <= 0) {
            return;
        }
        int cacheSize = layoutCache.size();
        valueMaps.clear();
        extraMaps.clear();
        for (int i = 0; i < cacheSize; i++) {
            MaterialFormPagerItemLayout layout = layoutCache.valueAt(i);
            // The single listener is retargeted before each submit, so any onFormValid or
            // onItemInvalid fired during submitForm records under this page's key.
            checkListener.setPosition(layoutCache.keyAt(i));
            layout.submitForm();
        }
        if (callback != null) {
            HashMap<String, String> values = new HashMap<>();
            HashMap<String, String> extras = new HashMap<>();
            // Only pages that reached onFormValid in this call have entries here.
            int checkSize = valueMaps.size();
            int extraSize = extraMaps.size();
            for (int i = 0; i < checkSize; i++) {
                int position = valueMaps.keyAt(i);
                // keyAt runs in ascending key order, so when two pages share a field key the
                // higher position's value wins.
                values.putAll(valueMaps.get(position));
            }
            for (int i = 0; i < extraSize; i++) {
                int position = valueMaps.keyAt(i);
                extras.putAll(extraMaps.get(position));

            }
            // validate is true only if every cached page reached onFormValid; for example, 3
            // cached pages with 2 valid give checkSize 2 and false.
            callback.onCollected(checkSize == cacheSize, values, extras, checkedStates);
        }
    }

    public interface FormResultCallback {
        void onCollected(boolean validate, HashMap<String, String> values, HashMap<String, String> extras, SparseBooleanArray checkStates);
    }

    private class FormCheckListener implements MaterialFormLayout.FormCheckListener {

        /**
         * Page key, set by collectResults before each submitForm.
         */
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onFormValid(HashMap<String, String> values, HashMap<String, String> extras) {
            valueMaps.put(position, values);
            extraMaps.put(position, extras);
            checkedStates.put(position, true);
        }

        @Override
        public boolean isFormValid() {
            return true;
        }

        @Override
        public void onItemInvalid(MaterialFormItem item) {
            // Only the check state changes here; valueMaps gets no entry for this page unless
            // onFormValid also runs.
            checkedStates.put(position, false);
        }
    }

}
