/*
 * A form component that lets the user replace a template's audio track with a picked song, or go
 * back to the template's own audio. Before the picker opens, it backs up the original audio once,
 * and the lyric and segment files as .bak copies. A picked clip is copied into the fixed target
 * path musicResPath, its lyrics load asynchronously, and runChain passes each change on. The lyric
 * button swaps lyricText with lyricBackupText to turn lyrics off and on. The clear control copies
 * the .bak files back and points musicResPath at the audio backup.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bi.baseapi.media.MusicBean;
import com.bi.basesdk.pojo.InputBean;
import com.bi.basesdk.util.FileUtils;
import com.bytedance.bdtracker.LoginShortcuts;
import com.dralavo.commonutil.util.DensityUtil2;
import com.dralavo.commonutil.util.StringUtils2;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.lrc.LyricUtils;
import com.yy.bi.videoeditor.report.VESrvMgr;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import tv.athena.klog.api.KLog;

public class InputMusicComponent extends InputComponent<MusicBean> {
    private View rootView;

    private TextView lyricButton;
    private ImageView chooseImage;
    private TextView titleText;
    private TextView clearText;

    // 视频的音频目标路径
    private String musicResPath;
    // 选中的音频文件
    private String musicPath;
    // 选中的音频元数据
    private MusicBean musicBean;
    // 歌曲原始文件备份路径
    private String originalMusicBackupPath;
    // 选中的音频歌词文本
    private String lyricText = "";

    // 当前模板的音频是否带有歌词信息, 由 #getInputBean() 决定
    private boolean hasLyric = false;
    // 当前模板音频歌词文本备份
    private String lyricBackupText = "";

    public InputMusicComponent(@NonNull Context context, @NonNull ViewGroup parent, int bindValue) {
        super(context, parent, bindValue);
        new Handler(Looper.getMainLooper());
    }

    /**
     * 恢复默认的音频(备份的第一次拿到的音频)
     */
    private void restoreDefaultMusic() {
        // musicResPath becomes the backup file rather than the music_wtp target, so it is null if
        // no backup was ever made or the copy failed.
        musicResPath = originalMusicBackupPath;
        musicBean = null;
        musicPath = null;
        setSelectData(null);
        lyricText = "";

        // 恢复歌词
        bakOrResumeLyric(true);
        // 恢复字幕
        bakOrResumeSegments(true);

        lyricButton.setVisibility(View.GONE);
        chooseImage.setVisibility(View.VISIBLE);

        // Runs after the files are restored, so the chain sees the template's own lyric and
        // segment files.
        runChain();
    }

    /**
     * 备份模板原始音频
     */
    private void backupOriginalMusic() {
        // Only the first call copies; later calls keep that first copy, and so do calls made after
        // bindData adopted a backup found on disk.
        if (originalMusicBackupPath != null) {
            return;
        }

        InputBean entity = getInputBean();
        // The file at the input bean's own path is copied byte for byte to
        // resDir/backup_original_music_<type>_<id>.wav, the same name bindData looks for.
        String video = VideoEditOptions.getResAbsolutePath(getResDir(), entity.path);
        originalMusicBackupPath = new File(
                getResDir(), "backup_original_music_" + entity.type + "_" + entity.id + ".wav").getAbsolutePath();

        try {
            com.yy.bi.videoeditor.util.FileUtils.copyFile(new File(video), new File(originalMusicBackupPath));
        } catch (Exception e) {
            // 拷贝音频失败, 提示用户
            e.printStackTrace();
            VESrvMgr.getInstance().getToastSrv().error(getAppContext(), "failed to backup music file");
            KLog.error("InputMusicComponent", "backupDefaultMusic copyFile error, cause=%s, message=%s", e, e.getCause(), e.getMessage());
            // 丢弃备份路径
            originalMusicBackupPath = null;
        }
    }

    private String getLyricPath() {
        return getInputBean().getMusicLyric(getResDir());
    }

    private String getSegmentPath() {
        // Plain string join: no separator is added between resDir and segmentRelativePath.
        InputBean entity = getInputBean();
        return getResDir() + entity.segmentRelativePath;
    }

    private void reportLyricShow() {
        Property property = new Property();
        property.putString("key1", bindKey);
        HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "13702", "0002", property);
    }

    private void reportLyricHide() {
        Property property = new Property();
        property.putString("key1", bindKey);
        HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "13702", "0001", property);
    }

    private void updateLyricButton() {
        // Shown only when the template supports lyrics and the current song has non-blank lyric
        // text; a song whose lyric load returned "" keeps the picker icon.
        if (!hasLyric || StringUtils2.isBlank(lyricText)) {
            lyricButton.setVisibility(View.GONE);
            chooseImage.setVisibility(View.VISIBLE);
            return;
        }

        // Tag 0 marks lyrics as on, with the button offering to hide them; the click handler reads
        // this tag.
        lyricButton.setTag(0);
        lyricButton.setText(R.string.hide_lyric);
        lyricButton.setVisibility(View.VISIBLE);
        chooseImage.setVisibility(View.GONE);
        reportLyricHide();
    }

    private void refreshMusicTitle() {
        // Title priority: the song's name, then the file name of its path, then the template's
        // title with the clear control hidden. If musicBean and the input bean are both null, the
        // title stays as it was.
        if (musicBean != null && musicBean.name != null && musicBean.name.length() > 0) {
            titleText.setText(musicBean.name);
            clearText.setVisibility(View.VISIBLE);
        } else if (musicBean != null
                       && musicBean.path != null) {
            // 音乐名称解析一致
            File musicFile = new File(musicBean.path);
            // Reached only when name is null or empty, so this always shows the file name.
            titleText.setText(TextUtils.isEmpty(musicBean.name) ? musicFile.getName() : musicBean.name);
            clearText.setVisibility(View.VISIBLE);
        } else if (getInputBean() != null) {
            titleText.setText(getInputBean().title);
            clearText.setVisibility(View.GONE);
        }

        // The clear control's visibility marks that a picked song is shown, and lyrics apply only
        // then.
        if (clearText.getVisibility() == View.VISIBLE) {
            updateLyricButton();
        } else {
            lyricButton.setVisibility(View.GONE);
            chooseImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    public String getLyricText() {
        return lyricText;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public MusicBean getMusicBean() {
        return musicBean;
    }

    public String getMusicResPath() {
        return musicResPath;
    }

    public boolean isTitleVisible() {
        // True while the clear control is shown, from the moment refreshMusicTitle finds a picked
        // song until it is cleared.
        return clearText.getVisibility() == View.VISIBLE;
    }

    /**
     * 备份/恢复字幕
     *
     * @param restore true 恢复, false 备份
     */
    private void bakOrResumeSegments(boolean restore) {
        String mSegmentsPath = getSegmentPath();
        String mSegmentsPathBak = mSegmentsPath + ".bak";
        // Restore copies the .bak back over the live file and leaves the .bak in place for later
        // restores. Backup copies only when the live file exists and no .bak exists yet, so the
        // .bak keeps the state from before the first pick.
        if (restore) {
            if (FileUtils.fileExists(mSegmentsPathBak)) {
                FileUtils.copyFileByPath(mSegmentsPathBak, mSegmentsPath);
            } else {
                KLog.error("InputMusicComponent", "bakOrResumeMusicSegments fail: bak not found");
            }
        } else {
            if (FileUtils.fileExists(mSegmentsPath) && !FileUtils.fileExists(mSegmentsPathBak)) {
                FileUtils.copyFileByPath(mSegmentsPath, mSegmentsPathBak);
            } else {
                KLog.error("InputMusicComponent", "bakOrResumeMusicSegments fail: segmentsPath not found");
            }
        }
    }

    /**
     * true moves the backed-up text back into lyricText (lyrics on); false moves lyricText into
     * the backup and clears it (lyrics off). A blank source leaves both unchanged and only logs.
     * The chain reruns in either case.
     */
    private void swapLyric(boolean hide) {
        if (hide) {
            if (!StringUtils2.isBlank(lyricBackupText)) {
                lyricText = lyricBackupText;
                lyricBackupText = "";
            } else {
                KLog.warn("InputMusicComponent", "close music lyric fail: lrcBakFile not found");
            }
        } else {
            if (!StringUtils2.isBlank(lyricText)) {
                lyricBackupText = lyricText;
                lyricText = "";
            } else {
                KLog.warn("InputMusicComponent", "close music lyric fail: lrcFile not found");
            }
        }

        runChain();
    }

    @Override
    void createView(@NonNull Context context, @NonNull ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_music, parent, false);
        titleText = rootView.findViewById(R.id.title_tv);
        clearText = rootView.findViewById(R.id.clear_tv);
        chooseImage = rootView.findViewById(R.id.choose_image);
        lyricButton = rootView.findViewById(R.id.lyric_btn);

        // Leaves 160dp of the screen width for the controls beside the title.
        titleText.setMaxWidth(DensityUtil2.getScreenWidth() - DensityUtil2.dip2px(160.0F));
        lyricButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tag 1 means lyrics are currently off. A null tag counts as on, and checking for
                // null first avoids unboxing null.
                if (lyricButton.getTag() != null && (int) lyricButton.getTag() == 1) {
                    lyricButton.setTag(0);
                    lyricButton.setText(R.string.hide_lyric);
                    swapLyric(true);
                    reportLyricHide();
                } else {
                    lyricButton.setTag(1);
                    lyricButton.setText(R.string.show_lyric);
                    swapLyric(false);
                    reportLyricShow();
                }
            }
        });
    }

    /**
     * 备份/恢复歌词
     *
     * @param restore true 恢复, false 备份
     */
    private void bakOrResumeLyric(boolean restore) {
        // Follows the same backup and restore rules as bakOrResumeSegments, applied to the
        // template's lyric file.
        String mLrcPath = getLyricPath();
        String mLrcBakPath = mLrcPath + ".bak";

        if (restore) {
            if (FileUtils.fileExists(mLrcBakPath)) {
                FileUtils.copyFileByPath(mLrcBakPath, mLrcPath);
            } else {
                KLog.error("InputMusicComponent", "bakOrResumeMusicLyric fail: lrcBakFile not found");
            }
        } else {
            if (FileUtils.fileExists(mLrcPath) && !FileUtils.fileExists(mLrcBakPath)) {
                FileUtils.copyFileByPath(mLrcPath, mLrcBakPath);
            } else {
                KLog.error("InputMusicComponent", "bakOrResumeMusicLyric fail: lrcFile not found | lrcBak is exist");
            }
        }
    }

    @Override
    void initEvents(@NonNull Context context) {
        // The backups are taken before the picker opens, so they hold the state from before any
        // pick changes the audio, lyrics or segments.
        View.OnClickListener listener = view -> {
            // 第一次才备份原始的
            backupOriginalMusic();
            // 备份当前的音频歌词
            bakOrResumeLyric(false);
            // 备份字幕
            bakOrResumeSegments(false);
            Bundle bundle = new Bundle();
            // The form position travels with the picker request; onActivityResult sets it again
            // before parsing the result.
            bundle.putInt("position_in_form_list", getIndex());
            getMediaPicker().setExtras(bundle);
            // Limits the picker to mp3 and aac files no longer than the slot's maxLength.
            getMediaPicker().startMusicPickerForResult(getFragment(), getInputBean().maxLength, new String[]{"mp3", "aac"}, getRequestCode());
            VESrvMgr.getInstance().getStatSrv().onEvent("MaterialLocalVideoSelectMusic", VESrvMgr.getInstance().getMaterialId());
        };

        titleText.setOnClickListener(listener);
        chooseImage.setOnClickListener(listener);
        rootView.setOnClickListener(listener);
        titleText.setOnClickListener(listener);

        // Clearing resets the title first; restoreDefaultMusic then puts back the template audio,
        // lyrics and segments and reruns the chain.
        clearText.setOnClickListener(view -> {
            clearText.setVisibility(View.GONE);
            titleText.setText(getInputBean().title);

            restoreDefaultMusic();

            VESrvMgr.getInstance().getStatSrv().onEvent("MaterialLocalVideoRestoreDefaultMusic", VESrvMgr.getInstance().getMaterialId());
        });
    }

    @Override
    void bindData(@NonNull InputBean entity) {
        // A selection already stored on the bean restores the picked song and the fixed target
        // path. An existing backup file is adopted, so backupOriginalMusic will not copy over it
        // again.
        if (entity.selectData instanceof MusicBean) {
            musicBean = (MusicBean) entity.selectData;

            // 视频的音频嵌入路径
            String dstAudioFileName = "music_wtp_" + entity.type + "_" + entity.id + ".wav";
            musicResPath = VideoEditOptions.getResAbsolutePath(getResDir(), dstAudioFileName);

            // 备份恢复使用
            File originalMusicBackupFile = new File(getResDir(), "backup_original_music_" + entity.type + "_" + entity.id + ".wav");
            // 初始化原始音频备份
            if (originalMusicBackupFile.exists()) {
                originalMusicBackupPath = originalMusicBackupFile.getAbsolutePath();
            }
        }

        // Checked on every bind, whether or not a song was picked.
        hasLyric = getInputBean().hasMusicLyric(getResDir());

        refreshMusicTitle();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the picker code and its paired crop code and consumes both whatever the outcome;
        // any other code returns false.
        if (requestCode == getRequestCode() || requestCode == getPairRequestCode()) {
            KLog.info("InputMusicComponent", "onActivityResult==");
            if (requestCode == getRequestCode()) {
                Bundle bundle = new Bundle();
                bundle.putInt("position_in_form_list", getIndex());
                getMediaPicker().setExtras(bundle);
                MusicBean result = getMediaPicker().parseMusicResult(requestCode, resultCode, data);
                KLog.info("InputMusicComponent", "result==" + result);
                // A null result or an empty path changes nothing; a path that is not an existing
                // file shows an error toast and also changes nothing.
                if (result != null && result.path != null && result.path.length() > 0) {
                    File tempFile = new File(result.path);
                    if (tempFile.exists() && tempFile.isFile()) {
                        musicPath = result.path;

                        // Old lyrics are dropped as soon as a valid file is picked, before the new
                        // ones arrive.
                        lyricText = "";

                        // With a clip path, the clipped audio becomes the selection. Without one,
                        // only musicPath and the lyrics change, and musicBean, the target file and
                        // the chain stay as they were.
                        if (!TextUtils.isEmpty(result.clipPath)) {
                            File resFile = new File(result.clipPath);

                            if (resFile.exists() && resFile.isFile()) {
                                // 歌曲选中
                                musicBean = result;
                                setSelectData(result);

                                // 目标视频音频的嵌入路径
                                musicResPath = VideoEditOptions.getResAbsolutePath(getResDir(),
                                                                                      "music_wtp_" + getInputBean().type + "_" + getInputBean().id + ".wav");

                                FileOutputStream boutput = null;
                                FileInputStream bifd = null;
                                try {
                                    // The clip is copied over the fixed target path; a copy
                                    // failure is only printed, and the selection still stands.
                                    boutput = new FileOutputStream(musicResPath);
                                    bifd = new FileInputStream(resFile);
                                    com.yy.bi.videoeditor.util.FileUtils.copyStream(bifd, boutput);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    FileUtils.closeQuietly(boutput);
                                    FileUtils.closeQuietly(bifd);
                                }

                                refreshMusicTitle();

                                // In this branch the chain reruns only from the lyric callback,
                                // after lyricText is set.
                                LyricUtils.getInstance().loadLyric(result.lyricUrl,
                                        new LyricUtils.LyricCallback() {
                                            @Override
                                            public void onLyricLoaded(String lystr) {
                                                lyricText = lystr;
                                                updateLyricButton();

                                                KLog.info("InputMusicComponent", "download Lyric complate");
                                                runChain();
                                            }
                                        });

                                return true;
                            }

                            VESrvMgr.getInstance().getToastSrv().error(getAppContext(),
                                                                          getAppContext().getString(R.string.video_ex_music_path_error, result.path));

                            return true;
                        }

                        LyricUtils.getInstance().loadLyric(result.lyricUrl,
                                new LyricUtils.LyricCallback() {
                                    @Override
                                    public void onLyricLoaded(String lystr) {
                                        lyricText = lystr;
                                        updateLyricButton();
                                        KLog.info("InputMusicComponent", "download Lyric complate(1)");
                                    }
                                });

                        return true;
                    }

                    VESrvMgr.getInstance().getToastSrv().error(getAppContext(),
                                                                  getAppContext().getString(R.string.video_ex_music_path_error, result.path));

                    return true;
                }
                return true;
            } else {
                // For any other return value, the title and the chain are left untouched.
                if (getMediaPicker().parseMusicCropResult(requestCode, resultCode, data) == -1) {
                    refreshMusicTitle();
                    runChain();
                }
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean validate(boolean showError) {
        return true;
    }
}
