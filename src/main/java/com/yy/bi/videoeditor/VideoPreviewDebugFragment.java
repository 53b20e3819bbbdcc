/*
 * Debug screen that shows four on/off settings as pairs of radio buttons: software decoding, lower
 * effect, merged video, and software decoding on export. The values live in static fields, so
 * callers with no reference to the fragment can change them through the static setters and
 * updateDebugFlags. Each change then calls syncRadioButtons, which pushes all four values to the
 * buttons of the current instance, if one exists. The setters, updateDebugFlags and onResume
 * return at once in non-debuggable builds; syncRadioButtons itself has no such check.
 */
package com.yy.bi.videoeditor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yy.bi.videoeditor.bean.VideoEditBean;
import com.yy.bi.videoeditor.util.EffectConfigUtils;
import com.yy.mobile.config.BasicConfig;

import org.json.JSONObject;

import tv.athena.config.manager.AppConfig;

public class VideoPreviewDebugFragment extends VEBaseFragment {
    /**
     * Assigned once the views are found, so syncRadioButtons only touches the views after that;
     * cleared on destroy so no dead view is touched.
     */
    private static VideoPreviewDebugFragment instance;

    /**
     * All four flags start true until a setter or updateDebugFlags changes them.
     */
    private static boolean swDecode = true;
    private static boolean lowerEffect = true;
    private static boolean mergedVideo = true;
    private static boolean exportSwDecoder = true;
    public RadioButton rb1A;
    public RadioButton rb1B;
    public RadioButton rb2A;
    public RadioButton rb2B;
    public RadioButton rb3A;
    public RadioButton rb3B;
    public RadioButton rb4A;
    public RadioButton rb4B;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ve_video_preview_debug_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rb1A = view.findViewById(R.id.txt1_rb1);
        rb1B = view.findViewById(R.id.txt1_rb2);
        rb2A = view.findViewById(R.id.txt2_rb1);
        rb2B = view.findViewById(R.id.txt2_rb2);
        rb3A = view.findViewById(R.id.txt3_rb1);
        rb3B = view.findViewById(R.id.txt3_rb2);
        rb4A = view.findViewById(R.id.txt4_rb1);
        rb4B = view.findViewById(R.id.txt4_rb2);
        view.findViewById(R.id.root_view).setVisibility(View.VISIBLE);
        instance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * A flag that is true checks button A of its pair; a false one checks button B. Exceptions are
     * caught and printed, so a sync never fails its caller.
     */
    public static void syncRadioButtons() {
        try {
            if (instance != null) {
                instance.rb1A.setChecked(swDecode);
                instance.rb1B.setChecked(!swDecode);
                instance.rb2A.setChecked(lowerEffect);
                instance.rb2B.setChecked(!lowerEffect);
                instance.rb3A.setChecked(mergedVideo);
                instance.rb3B.setChecked(!mergedVideo);
                instance.rb4A.setChecked(exportSwDecoder);
                instance.rb4B.setChecked(!exportSwDecoder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setExportSwDecoder(boolean sw) {
        if (!BasicConfig.getInstance().isDebuggable()) return;
        try {
            exportSwDecoder = sw;
            syncRadioButtons();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setLowerEffect(boolean value) {
        if (!BasicConfig.getInstance().isDebuggable()) return;
        // The stored flag is the inverse of the argument: setLowerEffect(true) stores false, which
        // checks button B of the second pair.
        boolean isLowerEffectFlag = !value;
        try {
            lowerEffect = isLowerEffectFlag;
            syncRadioButtons();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!BasicConfig.getInstance().isDebuggable()) return;
        // Pushes the current flags to the buttons when the screen comes back, since the static
        // setters may have run while it was away.
        syncRadioButtons();
    }

    public static void updateDebugFlags(String filePath) {
        if (!BasicConfig.getInstance().isDebuggable()) return;
        try {
            // mergedVideo follows the template's video type, and it is set before any parsing that
            // could throw.
            mergedVideo = EffectConfigUtils.getVideoType(filePath) == VideoEditBean.VideoType.MERGED_VIDEO;
            String vp = AppConfig.INSTANCE.getString("template_basevideoview_hard_decode_setting", "");
            // A setting that is absent gives an empty string, and the JSONObject constructor
            // throws on it. The catch then skips every later step, including the sync, while
            // mergedVideo keeps its new value.
            JSONObject jsonObject = new JSONObject(vp);
            if (jsonObject.has("player-ffmpeg-dec")) {
                // swDecode is true for any value except 1.
                swDecode = jsonObject.getInt("player-ffmpeg-dec") != 1;
            }
            String ep = AppConfig.INSTANCE.getString("media_recorder_settings", "");
            JSONObject jsonObject2 = new JSONObject(ep);
            if (jsonObject2.has("export_swdecoder")) {
                // exportSwDecoder is false only when export_swdecoder is 1 and ffmpeg-export is 0;
                // for example, 1 and 1 gives true. If export_swdecoder is 1 and ffmpeg-export is
                // missing, getInt throws and the sync is skipped.
                exportSwDecoder = jsonObject2.getInt("export_swdecoder") != 1
                        || jsonObject2.getInt("ffmpeg-export") != 0;
            }

            syncRadioButtons();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
