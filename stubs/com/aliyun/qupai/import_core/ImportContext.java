package com.aliyun.qupai.import_core;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.aliyun.struct.common.AliyunClip;
import com.aliyun.struct.common.AliyunImageClip;
import com.aliyun.struct.common.AliyunVideoParam;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Aliyun import SDK's importer, which can't be had here: it gathers the clips
 * and the video parameters and writes them as a JSON project file that the editor stand-in reads.
 */
public class ImportContext implements AliyunIImport {

    final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    private final Context context;
    private final List<AliyunClip> clips = new ArrayList<>();
    private AliyunVideoParam videoParam;

    ImportContext(Context context) {
        this.context = context;
    }

    @Override
    public void setVideoParam(AliyunVideoParam param) {
        this.videoParam = param;
    }

    @Override
    public int addMediaClip(AliyunClip clip) {
        if (clip == null || clip.getSource() == null) {
            return -1;
        }
        clip.setId(clips.size());
        clips.add(clip);
        return 0;
    }

    @Override
    public String generateProjectConfigure() {
        File dir = new File(context.getFilesDir(), "aliyun_project");
        File file = new File(dir, "project_" + System.currentTimeMillis() + ".json");
        try {
            dir.mkdirs();
            JSONObject project = new JSONObject();
            JSONArray list = new JSONArray();
            for (AliyunClip clip : clips) {
                JSONObject item = new JSONObject();
                item.put("id", clip.getId());
                item.put("source", clip.getSource());
                item.put("type", clip.getMediaType().name());
                item.put("duration", clip instanceof AliyunImageClip ? ((AliyunImageClip) clip).getDuration() : 0);
                list.put(item);
            }
            project.put("clips", list);
            if (videoParam != null) {
                project.put("width", videoParam.getOutputWidth());
                project.put("height", videoParam.getOutputHeight());
                project.put("fps", videoParam.getFrameRate());
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(project.toString().getBytes("UTF-8"));
            }
        } catch (Exception e) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
