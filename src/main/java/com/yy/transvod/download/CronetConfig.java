/*
 * Holds QUIC hints and an experimental-options string for Cronet, and converts them to and from
 * one JSON text. The JSON constructor parses text of the form
 * {"hints":[{"host","port","altPort"},...],"options":"..."} into the hint list and the option
 * string. toString writes the same shape back, and DownloadManager passes that text to native
 * setup. Hints can also be added one by one and the option set directly, so a config can be built
 * either from JSON or in code.
 */
package com.yy.transvod.download;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CronetConfig {
    public static class QuicHint {
        public String mHost;
        public int mPort;
        public int mAltPort;

        public QuicHint(String host, int port, int altPort) {
            mHost = host;
            mPort = port;
            mAltPort = altPort;
        }

        /**
         * Serializes this one hint with the same three keys that CronetConfig.toString writes for
         * each list entry.
         */
        public String toString() {
            JSONObject quicHintJson = new JSONObject();

            try {
                quicHintJson.put("host", mHost);
                quicHintJson.put("port", mPort);
                quicHintJson.put("altPort", mAltPort);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return quicHintJson.toString();
        }

    }

    /**
     * Field initializers run before this body, so the hint list already exists when parseFrom
     * appends to it.
     */
    public CronetConfig(String quicHintListJson) {
        parseFrom(quicHintListJson);
    }

    /**
     * A JSONException stops parsing where it occurs and is only printed. Hints read before that
     * point stay in the list, and a missing "options" key leaves the option null.
     */
    private void parseFrom(String quicHintListJson)  {
        try {
            JSONObject rootVal = new JSONObject(quicHintListJson);


            JSONArray hints = rootVal.getJSONArray("hints");
            for (int i = 0; i < hints.length(); i++) {
                JSONObject hintObj = hints.getJSONObject(i);
                QuicHint quicHint = new QuicHint(hintObj.getString("host"), hintObj.getInt("port"), hintObj.getInt("altPort"));
                mQuicHintList.add(quicHint);
            }

            // "options" is read as a string that holds its own JSON text, which matches how
            // toString writes it.
            mCronetExperimentalOption = rootVal.getString("options");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the stored option string is non-empty and parses as a JSON object, so
     * "{}" passes but "" or "x" fails.
     */
    private boolean validOption(String option) {
        if (mCronetExperimentalOption == null || mCronetExperimentalOption.isEmpty()) {
            return false;
        }
        try {
            new JSONObject(mCronetExperimentalOption);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * There is no duplicate check, so the same host and ports may be listed twice.
     */
    public void addQuicHint(String host, int port, int altPort) {
        mQuicHintList.add(new QuicHint(host, port, altPort));
    }

    public void setmCronetExperimentalOption(String option) {
        mCronetExperimentalOption = option;
    }

    public String toString() {
        JSONObject rootVal = new JSONObject();

        try {
            JSONArray hints = new JSONArray();
            for (QuicHint quicHint : mQuicHintList) {
                JSONObject hint = new JSONObject();

                hint.put("host", quicHint.mHost);
                hint.put("port", quicHint.mPort);
                hint.put("altPort", quicHint.mAltPort);

                hints.put(hint);
            }

            rootVal.put("hints", hints);

            // An unset or unparsable option is left out, so the output then has only "hints",
            // which may be an empty array.
            if (validOption(mCronetExperimentalOption)) {
                rootVal.put("options", mCronetExperimentalOption);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rootVal.toString();
    }

    public CronetConfig() {
    }

    public ArrayList<QuicHint> mQuicHintList = new ArrayList<QuicHint>();
    private String mCronetExperimentalOption = null;
}
