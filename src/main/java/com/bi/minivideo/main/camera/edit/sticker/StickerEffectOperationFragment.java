/*
 * Hosts the editable sticker layer of the edit screen. handleData hands a file path, a
 * TextStickerData or a LocalEffectItem to addSticker, which turns it into a FileStickerDrawable,
 * scales it and adds it to the StickerView. Every add, delete, drag, zoom or flip reported by the
 * view's listener, and each in-place text update, goes through saveStickers, which writes the
 * whole sticker list as JSON into the EditActivity's draft session. setStickers restores that
 * JSON, and refreshStickers adds the restored drawables once stickerView exists.
 * collectStickerData exports each sticker's files and a transform normalised to a given video
 * rect.
 */
package com.bi.minivideo.main.camera.edit.sticker;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bi.baseui.utils.CustomToast;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.EditActivity;
import com.bi.minivideo.main.camera.edit.EffectOperationBaseFragment;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.edit.stickerdata.TextStickerData;
import com.bi.minivideo.widget.sticker.BitmapStickerIcon;
import com.bi.minivideo.widget.sticker.DeleteIconEvent;
import com.bi.minivideo.widget.sticker.Sticker;
import com.bi.minivideo.widget.sticker.StickerIconEvent;
import com.bi.minivideo.widget.sticker.StickerView;
import com.bi.minivideo.widget.sticker.ZoomIconEvent;
import com.dralavo.commonutil.system.RuntimeContext;
import com.yy.mobile.ui.utils.DimensUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.athena.klog.api.KLog;

/**
 * Shows the added stickers in a {@link StickerView}.
 */
public class StickerEffectOperationFragment extends EffectOperationBaseFragment {
    /** View that displays the stickers */
    private StickerView stickerView;
    /** Default sticker size */
    private final float stickerSize = DimensUtils.dip2pixel(RuntimeContext.getApplicationContext(), 48.0f);
    /**
     * Stickers restored by setStickers. They are kept so that onViewCreated can still add them if
     * they arrive before the view exists.
     */
    private List<FileStickerDrawable<Object>> stickers = null;

    /**
     * Dispatches on the runtime type of data; any other type is ignored. New stickers are only
     * added to stickerView here, and saving them is left to the onStickerAdded callback.
     */
    private void addSticker(Object data) {
        List<File> stickerList = new ArrayList<>();
        if (data instanceof String) {
            File file = new File((String) data);
            if (file.exists() && file.length() > 0) {
                KLog.info("StickerEffectFragment", "Add emoji?? Effect %s", data);
                FileStickerDrawable<Object> drawable = new FileStickerDrawable<>(file, data);
                // Scales the sticker so its height equals stickerSize. For example, with
                // stickerSize 144 px (48 dp at 3x density) and an image 96 px high, s = 1.5.
                float s = stickerSize / drawable.getBound().height();
                drawable.getMatrix().postScale(s, s);
                stickerView.addSticker(drawable, 1);
            } else {
                KLog.error("StickerEffectFragment", "Add emoji Failed!!! Effect Path %s", data);
            }
        } else if (data instanceof TextStickerData) {
            TextStickerData textData = (TextStickerData) data;
            File file = textData.bitmap;
            if (file.exists() && file.length() > 0) {
                // A text sticker edited again is matched by identity with the data object it was
                // created from, so its image is replaced in place instead of adding a second
                // sticker. This path saves itself because no sticker is added.
                int count = stickerView.getStickerCount();
                for (int i = 0; i < count; i++) {
                    FileStickerDrawable<Object> drawable = (FileStickerDrawable<Object>) stickerView.getSticker(i);
                    if (drawable.getData() == data) {
                        drawable.setImageFile(textData.bitmap);
                        saveStickers();
                        KLog.info("StickerEffectFragment", "Update Text?? Effect %s", data);
                        return;
                    }
                }
                KLog.info("StickerEffectFragment", "Add Text?? Effect %s", data);
                FileStickerDrawable<Object> drawable = new FileStickerDrawable<>(textData.bitmap, data);
                float s = stickerSize / drawable.getBound().height();
                drawable.getMatrix().postScale(s, s);
                stickerView.addSticker(drawable, 1);
            } else {
                KLog.error("StickerEffectFragment", "Add emoji Failed!!! Effect Path %s", data);
            }
        } else if (data instanceof LocalEffectItem) {
            // The limit of 10 counts every sticker in the view but is only checked for effect
            // items; file paths and text stickers are not limited here.
            int stickerNum = stickerView.getStickerCount();
            if (stickerNum >= 10) {
                CustomToast.showResource(R.string.sticker_reach_limit);
                return;
            }
            LocalEffectItem item = (LocalEffectItem) data;
            String filePath = item.ofeffectFilePath();
            if (filePath == null) {
                MLog.error("Sticker Operation", ".ofeffect file path is null");
                return;
            }
            try {
                // readFile returns an empty string when nothing could be read, which makes the
                // JSONObject constructor throw and lands in the catch below.
                JSONObject filterObject = new JSONObject(readFile(filePath));
                JSONArray filterList = filterObject.getJSONArray("filter_list");
                // Each TrackPlaneAnimationFilter entry becomes its own animated sticker, so one
                // effect item can add several stickers.
                for (int idx = 0; idx < filterList.length(); idx++) {
                    JSONObject object = filterList.getJSONObject(idx);
                    if (!object.getString("type").equals("TrackPlaneAnimationFilter")) {
                        continue;
                    }

                    // Width is the sticker's width as a fraction of the video width, used for the
                    // scale below.
                    double proportion = object.getJSONObject("paramf").getDouble("Width");

                    JSONArray array = object.getJSONObject("ext_data").getJSONArray("pngPathArr");

                    long interval = object.getJSONObject("ext_data").getLong("timeInterval");
                    stickerList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        // Frame names are relative to the item's unzip folder; missing frames are
                        // skipped rather than failing the whole sticker.
                        File imageFile = new File(item.unzipPath + "/" + array.getString(i));
                        if (imageFile.exists()) {
                            stickerList.add(imageFile);
                        }
                    }
                    // stickerList is renewed for each filter, so every sticker only gets its own
                    // frames.
                    if (stickerList.size() > 0) {
                        // A missing or out-of-range frame interval falls back to 100. For example,
                        // 0 or 200000000 both become 100.
                        if (interval <= 0 || interval > 100000000) {
                            interval = 100;
                        }
                        FileStickerDrawable<Object> drawable = new FileStickerDrawable<>(stickerList, (int) interval, (LocalEffectItem) data, 2);
                        float width = ((EditActivity) getActivity()).getCurrentVideoRect().width();
                        // scale so the sticker takes the configured share of the video width
                        float scale = (float) (width * proportion / drawable.getBound().width());
                        // Guards a degenerate scale. With video width 1080, Width 0.3 and an image
                        // 162 px wide, the scale is 2.0, but any result below 0.01 is replaced by
                        // 1.2.
                        if (scale < 0.01) {
                            scale = 1.2f;
                        }
                        drawable.getMatrix().postScale(scale, scale);
                        stickerView.addSticker(drawable, 1);
                    }
                }
            } catch (JSONException e) {
                // A malformed config stops the remaining filters, but stickers already added from
                // earlier filters stay in the view.
                KLog.errorWithThrowable("StickerEffectFragment", "Parse Effect Item Failed! EffectItem:%s", e, item.info);
            }
        }
    }

    /**
     * Reads the file as UTF-8 and joins its lines without line breaks, which does not matter for
     * JSON. Errors are only printed, and the text read so far is returned.
     */
    private String readFile(String filePath) {
        File file = new File(filePath);// 读取文件
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        InputStreamReader input = null;
        try {
            input = new InputStreamReader(new FileInputStream(file), "utf-8");
            reader = new BufferedReader(input);
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != input) {
                try {
                    // Closing the outer reader also closes the FileInputStream it wraps.
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * Serialises every sticker on an IO thread into the cover's saved data and marks it changed;
     * stickerView is read on the calling thread.
     */
    private void saveStickers() {
        // The snapshot is taken on the calling thread so the background task never reads the view.
        // Stickers that are not FileStickerDrawable are left out of the saved state.
        List<FileStickerDrawable<Object>> objectList = new ArrayList<>();
        for (int i = 0; i < stickerView.getStickerCount(); i++) {
            Sticker sticker = stickerView.getSticker(i);
            if (sticker instanceof FileStickerDrawable) {
                FileStickerDrawable<Object> drawable2 = ((FileStickerDrawable<Object>) sticker);
                objectList.add(drawable2);
            }
        }
        YYTaskExecutor.getIOThreadPool().execute(() -> {
            // The task can run after the fragment has lost its activity, so a null activity just
            // skips the save.
            EditActivity activity = getEditActivity();
            if (activity == null) return;
            // Replaces the whole saved sticker JSON each time, so the last save to run wins.
            activity.getDraftManager().getEditSession().stickers = StickerData.Companion.toJson(objectList);
            activity.getDraftManager().setEdited(true);
            KLog.info("StickerEffectFragment", "save Stickers : %s", objectList.size());
        });
    }

    /**
     * Adds the restored stickers to the sticker view.
     */
    private void refreshStickers() {
        // Does nothing until both the view and the restored list exist, so setStickers and
        // onViewCreated can happen in either order.
        if (stickerView != null && stickers != null && !stickers.isEmpty()) {
            for (FileStickerDrawable<Object> sticker : stickers) {
                stickerView.addSticker(sticker, 32);
            }
        }
    }

    public void lockStickerView(boolean isLocked) {
        // stickerView is assigned in onViewCreated, so this must not be called before the view is
        // created.
        stickerView.setLocked(isLocked);
        KLog.info("StickerEffectFragment", "lockedStickView:" + isLocked);
    }

    public void setStickers(String stickerJson) {
        // Replaces the restored list; stickers already shown in the view are not removed first.
        stickers = StickerData.Companion.fromJson(stickerJson);
        refreshStickers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_effect_operation, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = getContext();

        stickerView = view.findViewById(R.id.container_effects);
        // Icons
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(
                ContextCompat.getDrawable(context, R.drawable.sticker_ic_delete), 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        BitmapStickerIcon scaleIcon = new BitmapStickerIcon(
                ContextCompat.getDrawable(context, R.drawable.sticker_ic_scale), 3);
        scaleIcon.setIconEvent(new ZoomIconEvent());
        BitmapStickerIcon editIcon = new BitmapStickerIcon(
                ContextCompat.getDrawable(context, R.drawable.sticker_ic_edit), 1);
        editIcon.setIconEvent(new StickerIconEvent() {
            @Override
            public void onIconClick(StickerView stickerView) {
                // edit the text of a text sticker
                FileStickerDrawable drawable = (FileStickerDrawable) stickerView.getCurrentSticker();
                FragmentActivity activity = StickerEffectOperationFragment.this.getActivity();
                // Only editable stickers whose data is a TextStickerData open the text editor;
                // other stickers ignore the edit icon.
                if (drawable != null && activity != null && drawable.isEditable()) {
                    if (drawable.getData() instanceof TextStickerData) {
                        ((EditActivity) activity).showTextEditor((TextStickerData) drawable.getData());
                    }
                }
            }
        });

        stickerView.setIcons(Arrays.asList(deleteIcon, scaleIcon, editIcon));

        stickerView.setLocked(false);
        stickerView.setOptionEnabled(true);
        // Adds stickers restored by setStickers before the view existed. The operation listener is
        // only set afterwards, so these additions reach none of its callbacks.
        refreshStickers();
        // Each finished change saves the full sticker list; clicks, touch-downs and double taps
        // change nothing and save nothing.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                saveStickers();
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                saveStickers();
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                saveStickers();
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                Drawable drawable = sticker.getDrawable();
                // Frame-animated stickers start playing as soon as the view reports them added.
                if (drawable instanceof FileFrameAnimation) {
                    ((FileFrameAnimation) drawable).start();
                }
                saveStickers();
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                saveStickers();
            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
            }
        });
    }

    @Override
    public void handleData(Object data) {
        super.handleData(data);
        // Null data is still passed to the base class, and only then ignored here.
        if (data == null) return;
        try {
            // Loading sticker images can run out of memory; the error is logged and shown as a
            // toast instead of crashing.
            addSticker(data);
        } catch (OutOfMemoryError error) {
            KLog.errorWithThrowable("StickerEffectFragment", "OOM! Failed Add Effect,", error);
            CustomToast.showResource(R.string.not_enough_memory);
        }
    }

    /**
     * Collects the files and the transform of every sticker, relative to the given rect.
     *
     * @param rectF rect the sticker positions are relative to
     */
    public List<StickerFileInfo> collectStickerData(RectF rectF) {
        ArrayList<StickerFileInfo> list = new ArrayList<>();
        for (int i = 0; i < stickerView.getStickerCount(); i++) {
            // Every sticker is cast to FileStickerDrawable, so the view must hold only that type.
            FileStickerDrawable<Object> drawable = (FileStickerDrawable<Object>) stickerView.getSticker(i);
            StickerFileInfo info = new StickerFileInfo();
            info.files.addAll(drawable.getFiles());

            StickerFileInfo.TransformParams params = new StickerFileInfo.TransformParams();
            RectF stickerRect = drawable.getBound();
            RectF drawableRect = drawable.getMappedBound();
            // Scale is the sticker's displayed width relative to the rect width. For example, an
            // image 200 px wide at scale 1.5 over a 1000 px rect gives 0.3.
            params.scale = (drawable.getCurrentScale() * stickerRect.width()) / rectF.width();
            params.rotation = drawable.getCurrentAngle();
            // Maps the sticker centre into a range of -1 to 1 around the rect centre, adding the
            // view's offset to reach the rect's coordinates. For example, a rect 1000 wide centred
            // at 500 and a sticker centre at 750 gives translateX 0.5.
            params.translateX = (drawableRect.centerX() + stickerView.getX() - rectF.centerX()) / (rectF.width() / 2.0f);
            // Y is negated so that positive values mean above the centre.
            params.translateY = -(drawableRect.centerY() + stickerView.getY() - rectF.centerY()) / (rectF.height() / 2.0f);
            info.transform = params;
            // index carries the drawable's frame duration, not a position in the list.
            info.index = drawable.getFrameDuration();
            list.add(info);
        }
        return list;
    }

}
