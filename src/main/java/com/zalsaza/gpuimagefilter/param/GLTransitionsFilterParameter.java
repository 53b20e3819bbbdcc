/*
 * Adds transition-function and OF-effect JSON strings, plus a parsed TransitionInfo list, to the
 * source compositor parameters. Parsing the video JSON rebuilds the transition list from the same
 * string after the parent's parse, and marshall and unmarshall carry the two JSON strings under
 * their own keys. updateWithConf picks the target field by bit flags in the key before falling
 * back to the parent.
 */
package com.zalsaza.gpuimagefilter.param;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GLTransitionsFilterParameter extends SourceCompositorFilterParameter {
    public List<TransitionInfo> mTransitionInfos = new ArrayList<>();
    public String mTransitionFucsJson = new String();

    public String mOFEffectsJson = new String();

    @Override
    public void assign(BaseFilterParameter srcObj) {
        super.assign(srcObj);
        GLTransitionsFilterParameter params = (GLTransitionsFilterParameter) srcObj;
        this.mTransitionFucsJson = params.mTransitionFucsJson;
        // The transition list reference is shared with srcObj, not copied.
        this.mTransitionInfos = params.mTransitionInfos;
        this.mOFEffectsJson = params.mOFEffectsJson;
    }

    @Override
    public void marshall(JSONObject root) {
        super.marshall(root);
        try {
            root.put("key_TransitionFuncsJson", mTransitionFucsJson);
            root.put("key_OFEffectFuncsJson", mOFEffectsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void parserVideoJson(String videoInfo) {
        super.parserVideoJson(videoInfo);
        // Runs after the parent parse so both read the same videoInfo string.
        mTransitionInfos = TransitionInfo.parserVideoJson(videoInfo);
    }

    @Override
    public void unmarshall(JSONObject object) throws JSONException {
        super.unmarshall(object);
        // optString yields an empty string for a missing key, matching the fields' initial empty
        // strings.
        mTransitionFucsJson = object.optString("key_TransitionFuncsJson");
        mOFEffectsJson = object.optString("key_OFEffectFuncsJson");
    }

    @Override
    public void updateWithConf(Map.Entry<Integer, Object> parms) {
        int type = parms.getKey();

        // 0x200 is tested first, so a key such as 0x300 sets only the transition JSON; keys with
        // either bit set never reach the parent.
        if ((type & 0x200) == 0x200) {
            mTransitionFucsJson = (String) parms.getValue();
            return;
        }

        if ((type & 0x100) == 0x100) {
            mOFEffectsJson = (String) parms.getValue();
            return;
        }
        super.updateWithConf(parms);
    }
}
