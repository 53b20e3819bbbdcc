/*
 * Keeps one shared, rotating list of server endpoints and hands callers the endpoint to use next.
 * The lazily created singleton first loads the built-in addresses, which are skipped when a
 * preference flag is set, and then loads a '#'-separated list saved in preferences. addEndpoints
 * merges new entries without adding duplicates and can save them, and nextEndpoint keeps returning
 * the current endpoint until its counter reaches its limit, then moves it to the back and returns
 * the head. Both methods that change the list are synchronized on the instance.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import com.dralavo.commonutil.util.PreferenceStore;
import com.yy.db.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AddressPool {

    /**
     * volatile so the double-checked locking in getInstance never exposes a partly built instance.
     */
    private static volatile AddressPool instance;
    /**
     * Ordered queue whose head is returned after a rotation; duplicates are detected through
     * FrequencyCounter equality in contains.
     */
    private LinkedList<FrequencyCounter> endpoints = new LinkedList<>();

    private AddressPool() {
        // Defaults go in before saved entries, so a default starts at the head; false keeps the
        // defaults from overwriting the saved list.
        addEndpoints(buildDefaultEndpoints(), false);
        addEndpoints(loadSavedEndpoints(), false);
    }

    public static AddressPool getInstance() {
        if (instance == null) {
            synchronized (AddressPool.class) {
                if (instance == null) {
                    instance = new AddressPool();
                }
            }
        }
        return instance;
    }

    private ArrayList<? extends FrequencyCounter> buildDefaultEndpoints() {
        ArrayList<DefaultServerConfig> endpoints = new ArrayList<>();
        // With the test-address flag on, the list stays empty and only saved endpoints are loaded.
        if (!PreferenceStore.getBooleanForRes(R.string.pref_key_is_test_address, false)) {

            endpoints.add(new DefaultServerConfig("203.0.113.1:80"));
            endpoints.add(new DefaultServerConfig("203.0.113.2:80"));
            endpoints.add(new DefaultServerConfig("203.0.113.3:80"));

        }
        return endpoints;
    }

    private ArrayList<? extends FrequencyCounter> loadSavedEndpoints() {
        ArrayList<FrequencyCounter> endpoints = new ArrayList<>();
        // Expected format is keys joined with '#', as written by addEndpoints.
        String list = PreferenceStore.getAddressList();
        if (!TextUtils.isEmpty(list)) {
            // Each segment becomes one DefaultServerConfig, including an empty segment between two
            // '#' marks.
            String[] addresses = list.split("#");
            for (String address : addresses) {
                String decode = address;
                DefaultServerConfig config = new DefaultServerConfig(decode);
                endpoints.add(config);
            }
        }
        return endpoints;
    }

    public synchronized void addEndpoints(List<? extends FrequencyCounter> configs, boolean isCache) {
        // A null or empty list is ignored, so nothing is saved either.
        if (configs != null && configs.size() > 0) {
            for (FrequencyCounter config : configs) {
                if (!endpoints.contains(config)) {
                    endpoints.add(config);
                }
            }
            // Only the configs passed in are saved, not the whole pool, and they replace the list
            // saved before.
            if (isCache) {
                StringBuilder builder = new StringBuilder();
                int size = configs.size();
                for (int i = 0; i < size; i++) {
                    String key = configs.get(i).getKey();
                    builder.append(key);
                    // Break before the separator on the last key, so keys a, b, c give "a#b#c"
                    // with no trailing '#'.
                    if (i == size - 1) {
                        break;
                    }
                    // An empty key gets no separator after it, so it drops out instead of leaving
                    // "##".
                    if (!TextUtils.isEmpty(key)) {
                        builder.append("#");
                    }
                }
                PreferenceStore.setAddressList(builder.toString());
            }
        }
    }

    public synchronized FrequencyCounter nextEndpoint(FrequencyCounter oldConfig) {

        // A null argument returns null and leaves the queue unchanged.
        if (null == oldConfig) {
            return null;
        }
        // Below its limit the same endpoint is reused and its count goes up by one.
        if (!oldConfig.isLimitReached()) {
            oldConfig.increment();
            return oldConfig;
        }

        // The counter is reset before requeueing, so the endpoint starts fresh when it reaches the
        // head again.
        oldConfig.reset();
        // Moves the exhausted endpoint to the tail: [A, B, C] with A exhausted becomes [B, C, A]
        // and B is returned; an endpoint not in the queue is appended.
        if (endpoints.contains(oldConfig)) {
            if (endpoints.remove(oldConfig)) {
                endpoints.add(oldConfig);
            }
        } else {
            endpoints.add(oldConfig);
        }

        // The queue cannot be empty here because oldConfig was just added, so peek returns a
        // value.
        return endpoints.peek();
    }
}
