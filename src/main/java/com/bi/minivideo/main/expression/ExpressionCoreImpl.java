/*
 * Manages the sticker catalogue and the sticker files on disk. requestExpressionList fetches and
 * parses the type and item lists, then cacheExpressionList marks items already unpacked and stores
 * them by type id. Each sticker lives in <root>/<imgId>/<md5>: downloadSticker first writes a zip
 * to <root>/tempzip_<imgId>, and decompressAndUseFaceStickerFile unpacks it there. A ready sticker
 * is applied only if it is the same object as currentEffect, so setCurrentExpression must come
 * before the unpack or cache step. Results are posted through Sly, with ExpressionToggleEvent
 * carrying the files collectStickerFiles found.
 */
package com.bi.minivideo.main.expression;

import android.os.Looper;

import com.bi.minivideo.main.camera.record.game.data.GameBean;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.utils.ShortVideoFileUtils;
import com.bytedance.bdtracker.Sly;
import com.bytedance.bdtracker.ExpressionToggleEvent;
import com.bi.basesdk.util.FileUtils;
import com.bytedance.bdtracker.ExpressionUrls;
import com.bytedance.bdtracker.ExpressionsLoadedEvent;
import com.bytedance.bdtracker.EffectResourceDirs;
import com.bytedance.bdtracker.ExpressionTypeErrorEvent;
import com.bytedance.bdtracker.ExpressionTypeList;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.download.DownloadMgr;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.SafeDispatchHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.athena.annotation.ServiceRegister;
import tv.athena.util.RuntimeInfo;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Registered as the IExpressionCore service. The flags below are only stored and returned by their
 * setters and getters, and reset clears most of them.
 */
@ServiceRegister(serviceInterface = IExpressionCore.class)
public class ExpressionCoreImpl implements IExpressionCore {

  /**
   * All sticker directories and temp zips sit under this directory, and isInStickerRoot rejects
   * any path that resolves outside it.
   */
  private static final String stickerRootDir = EffectResourceDirs.getStickerDir();
  /**
   * A download for imgId "42" is saved as <root>/tempzip_42, and decompressAndUseFaceStickerFile
   * looks for that same name.
   */
  public static final String tempZipPrefix = stickerRootDir + File.separator + "tempzip_";

  /**
   * Item lists keyed by type id, written by the cacheExpressionList task; getExpressionData
   * returns null for a type not stored yet.
   */
  private Map<String, ArrayList<ExpressionInfo>> expressionsByType = new HashMap();

  /**
   * Filled by requestExpressionList. getExpressionType hands out this same list, so callers also
   * see later additions and the clears done on errors for type "0".
   */
  private ArrayList<ExpressionTypeInfo> expressionTypes;

  /**
   * Set together by setClickPosition; reset sets them to 0 and "-1".
   */
  private int clickPosition;
  private String clickType;

  /**
   * 当前音乐特效与普通特效
   */
  private ExpressionInfo currentMusicMagic;
  /**
   * Compared by identity in decompressAndUseFaceStickerFile and useExistingSticker to decide
   * whether a ready sticker is applied or only marked downloaded.
   */
  private ExpressionInfo currentEffect;

  /**
   * 是否处在生成下载贴纸任务中
   */
  private boolean processingSticker = false;

  /**
   * 是否正在使用贴纸/后续也代表特效
   */
  private boolean usingFaceSticker = false;

  /**
   * 是否强制关闭使用音乐特效
   */
  private boolean forbidMusicExpression = false;
  /**
   * 音乐拍摄中是否使用音乐特效
   */
  private boolean usingMusicExpression = false;
  /**
   * 是否正在使用游戏类型的贴纸
   */
  private boolean usingGameExpression = false;

  /**
   * 当前音乐路径
   */
  private String currentMusicPath = null;

  /**
   * 是否是从草稿箱恢复的
   */
  private boolean resumeFromDraft = false;

  /**
   * The type list starts empty so that requestExpressionList parses the first successful response.
   */
  public ExpressionCoreImpl() {
    new SafeDispatchHandler(Looper.getMainLooper());
    expressionTypes = new ArrayList();
  }

  /**
   * Returns true only when both id and md5 are non-empty and <root>/<id>/<md5> exists and is not
   * empty; with toCreate false, no directory is made here.
   */
  @Override
  public boolean checkSketchExpression(ExpressionInfo expression) {
    MLog.info("ExpressionCoreImpl", "[checkSketchExpression]");
    boolean isExist = false;
    if (expression != null
        && !StringUtils.isEmpty(expression.mImgId)
        && !StringUtils.isEmpty(expression.md5)) {
      isExist = tidyStickerCache(expression.mImgId, expression.md5, false);
    }
    return isExist;
  }


  /**
   * filePath is set first because useExistingSticker reads it. A cache miss, which also creates
   * <root>/<imgId>, starts the zip download. A cache hit applies the sticker at once and reports
   * the info through onResult. A null callback is allowed.
   */
  @Override
  public void commonDownloadExpressionInfo(ExpressionInfo expressionInfo, DownloadCallback downloadCallback) {
    expressionInfo.filePath =
        stickerRootDir + File.separator + expressionInfo.mImgId + File.separator + expressionInfo.md5;
    if (!tidyStickerCache(expressionInfo.mImgId, expressionInfo.md5, true)) {
      downloadSticker(expressionInfo, downloadCallback);
    } else {
      useExistingSticker(expressionInfo);
      if (downloadCallback != null) {
        downloadCallback.onResult(expressionInfo);
      }
    }
  }

  /**
   * Runs on YYTaskExecutor and expects the zip that downloadSticker saved. If that zip is absent,
   * the unzip is skipped and the item is still marked downloaded.
   */
  @Override
  public void decompressAndUseFaceStickerFile(ExpressionInfo expressionInfo) {
    MLog.info("ExpressionCoreImpl", "[decompressAndUseFaceStickerFile] ExpressionInfo=" + expressionInfo);
    YYTaskExecutor.execute(new Runnable() {
      @Override
      public void run() {
        ExpressionExtInfo expressionExtInfo = new ExpressionExtInfo();
        String destDir = ExpressionCoreImpl.stickerRootDir + File.separator + expressionInfo.mImgId + File.separator + expressionInfo.md5;
        File tempZipFile = new File(ExpressionCoreImpl.tempZipPrefix + expressionInfo.mImgId);
        boolean result = true;

        try {
          if (!isInStickerRoot(destDir) || !isInStickerRoot(tempZipFile.getPath())) {
            throw new IOException("Invalid sticker path: " + expressionInfo.mImgId);
          }
          // The zip is deleted after unzipping, so a second call finds no zip and only re-reads
          // the unpacked directory.
          if (tempZipFile.exists()) {
            FileUtil.unzip(tempZipFile, destDir, "");
            tempZipFile.delete();
          }

          expressionInfo.downloadState = ExpressionInfo.STICKER_STATE_DOWNLOADED;
          // A sticker that is no longer current is marked downloaded but not applied: the event
          // carries false with only expressionInfo set.
          if (ExpressionCoreImpl.this.currentEffect != expressionInfo) {
            MLog.info("ExpressionCoreImpl", "[decompressAndUseFaceStickerFile] sticker decompress success, not used, info=" + expressionInfo);
            expressionExtInfo.expressionInfo = expressionInfo;
            Sly.Companion.postMessage(new ExpressionToggleEvent(false, expressionExtInfo));
            return;
          }
          ExpressionCoreImpl.this.collectStickerFiles(expressionInfo, destDir, expressionExtInfo);
        } catch (Exception e) {
          result = false;
          MLog.error("ExpressionCoreImpl", e);
          expressionInfo.downloadState = ExpressionInfo.STICKER_STATE_UNDOWNLOAD;
        }

        MLog.info("ExpressionCoreImpl", "[decompressAndUseFaceStickerFile] sticker decompress success, is using, info=" + expressionInfo);
        Sly.Companion.postMessage(new ExpressionToggleEvent(result, expressionExtInfo));
      }
    });
  }

  /**
   * Same flow as commonDownloadExpressionInfo, except that a cache hit does not call onResult; the
   * outcome then arrives only as the ExpressionToggleEvent posted by useExistingSticker.
   */
  @Override
  public void downloadStickerFile(ExpressionInfo expressionInfo, DownloadCallback downloadCallback) {
    expressionInfo.filePath =
        stickerRootDir + File.separator + expressionInfo.mImgId + File.separator + expressionInfo.md5;
    if (!tidyStickerCache(expressionInfo.mImgId, expressionInfo.md5, true)) {
      downloadSticker(expressionInfo, downloadCallback);
    } else {
      useExistingSticker(expressionInfo);
    }
  }

  @Override
  public int getClickPosition() {
    return clickPosition;
  }

  @Override
  public String getClickType() {
    return clickType;
  }

  /**
   * MUSIC_MAGIC gives the music sticker; every other value, null included, gives currentEffect.
   */
  @Override
  public ExpressionInfo getCurrentExpression(GroupExpandJson.ExpressionType expressionType) {
    if (expressionType == GroupExpandJson.ExpressionType.EFFECT) {
      return currentEffect;
    } else if (expressionType == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
      return currentMusicMagic;
    } else {
      return currentEffect;
    }
  }

  @Override
  public String getCurrentMusicPath() {
    return currentMusicPath;
  }

  @Override
  public List<ExpressionInfo> getExpressionData(String typeId) {
    return expressionsByType.get(typeId);
  }

  @Override
  public ArrayList<ExpressionTypeInfo> getExpressionType() {
    return expressionTypes;
  }

  @Override
  public boolean getIsUsingFaceSticker() {
    return usingFaceSticker;
  }

  @Override
  public boolean isMusicExpressionForbidden() {
    return forbidMusicExpression;
  }

  @Override
  public boolean isProcessingSticker() {
    return processingSticker;
  }

  @Override
  public boolean isResumeFromDrart() {
    return resumeFromDraft;
  }

  @Override
  public boolean isUsingGameExpression() {
    return usingGameExpression;
  }

  @Override
  public boolean isUsingMusicExpression() {
    return usingMusicExpression;
  }

  /**
   * Fetches the whole catalogue from EXPRESSION_LIST_URL, filled in with the app version name.
   * typeId only decides, on failure, whether the type list is cleared: "0" clears it.
   */
  @Override
  public void requestExpressionList(final String typeId) {
    ResponseListener<String> listener = response -> {
      MLog.info("ExpressionCoreImpl", "[requestExpressionList] onResponse response = " + response);
      ArrayList<ExpressionInfo> expressionInfos;
      // A null or empty body just reposts the current type list.
      if (response != null && response.length() != 0) {
        try {
          JSONObject result = new JSONObject(response);
          // A non-zero code posts nothing.
          if (result.getInt("code") == 0) {
            // Types are parsed only while the list is empty, so once it is filled, later
            // successful responses post nothing.
            if (expressionTypes.size() == 0) {
              JSONArray types = result.optJSONArray("data");

              // For each type, it adds the type, builds its items, posts the list so far, then
              // passes the items to cacheExpressionList. With two types, ExpressionTypeList is
              // posted twice, first with one entry and then with two.
              for (int i = 0; i < types.length(); i++) {
                JSONObject object = (JSONObject) types.get(i);
                ExpressionTypeInfo expressionTypeInfo = new ExpressionTypeInfo();
                expressionTypeInfo.id = object.getString("id");
                expressionTypeInfo.name = object.getString("name");
                expressionTypeInfo.imgUrlUnSelected = object.getString("thumb");
                expressionTypeInfo.imgUrlSelected = object.getString("selectedThumb");
                expressionTypes.add(expressionTypeInfo);
                JSONArray children = object.optJSONArray("emoticons");
                expressionInfos = new ArrayList();

                for (int j = 0; j < children.length(); j++) {
                  JSONObject obj = (JSONObject) children.get(j);
                  ExpressionInfo expressionInfo = new ExpressionInfo();
                  // getString throws on any missing key, which jumps to the catch below; types
                  // added before that stay in the list unless typeId is "0".
                  expressionInfo.mTitle = obj.getString("name");
                  expressionInfo.mImgId = obj.getString("id");
                  expressionInfo.mThumbnailUrl = obj.getString("thumb");
                  expressionInfo.mUrl = obj.getString("url");
                  expressionInfo.md5 = obj.getString("md5");
                  expressionInfo.mTip = obj.getString("tip");
                  expressionInfo.operationType = obj.getString("operationType");
                  expressionInfo.mType = expressionTypeInfo.id;
                  expressionInfo.mResourceType = obj.getString("resourceType");
                  expressionInfo.mTopicName = obj.getString("topicName");

                  // Items the device can't run are dropped here and never reach the cache.
                  if (GameBean.isDeviceSupport(expressionInfo.expandJsonObj)) {
                    expressionInfos.add(expressionInfo);
                  } else {
                    MLog.debug("ExpressionCoreImpl", "GameBean=%s isDeviceSupport = false", expressionInfo);
                  }
                }
                Sly.Companion.postMessage(new ExpressionTypeList(expressionTypes));
                cacheExpressionList(expressionInfos, expressionTypeInfo.id);
              }
            }
          }
        } catch (Throwable t) {
          // Throwable also covers a missing data or emoticons array, since optJSONArray yields
          // null and the length call then throws.
          if (typeId.equals("0")) {
            expressionTypes.clear();
          }
          Sly.Companion.postMessage(new ExpressionTypeErrorEvent());
          MLog.error("ExpressionCoreImpl", "[requestExpressionList] onResponse error! " + t);
        }
      } else {
        Sly.Companion.postMessage(new ExpressionTypeList(expressionTypes));
      }
    };
    ResponseErrorListener listeners = error -> {
      if (typeId.equals("0")) {
        expressionTypes.clear();
      }
      Sly.Companion.postMessage(new ExpressionTypeErrorEvent());
      MLog.info("ExpressionCoreImpl", "[requestExpressionList] onErrorResponse error = " + error + " mTypeInfos " + expressionTypes.size());
    };
    String url = String.format(ExpressionUrls.EXPRESSION_LIST_URL, VersionUtil.getLocalVer(RuntimeInfo.getSAppContext()).getVersionNameWithoutSnapshot());
    MLog.info("ExpressionCoreImpl", "[requestExpressionList] typeId = " + typeId);
    RequestManager.instance().submitStringQueryRequest(url, null, listener, listeners);
  }

  /**
   * Leaves forbidMusicExpression, currentMusicPath and resumeFromDraft untouched.
   */
  @Override
  public void reset() {
    setClickPosition(0, "-1");
    setIsProcessingSticker(false);
    setIsUsingFaceSticker(false);
    setIsUsingMusicExpression(false);
    setIsUsingGameExpression(false);
    setCurrentExpression(null, GroupExpandJson.ExpressionType.MUSIC_MAGIC);
    setCurrentExpression(null, GroupExpandJson.ExpressionType.EFFECT);
  }

  /**
   * Re-reads an already unpacked sticker on YYTaskExecutor without downloading. It posts true for
   * any non-null info whose path lies in the root, even when the directory is missing; in that
   * case only expressionInfo is filled.
   */
  @Override
  public void restoreSketchExpression(ExpressionInfo expressionInfo) {
    MLog.info("ExpressionCoreImpl", "[restoreSketchExpression]");
    YYTaskExecutor.execute(new Runnable() {
      @Override
      public void run() {
        ExpressionExtInfo expressionExtInfo = new ExpressionExtInfo();

        // Left null when expressionInfo is null, which then reaches the false branch.
        String destDir = expressionInfo == null ? null : ExpressionCoreImpl.stickerRootDir + File.separator + expressionInfo.mImgId + File.separator + expressionInfo.md5;
        boolean result;
        if (expressionInfo != null && isInStickerRoot(destDir)) {
          ExpressionCoreImpl.this.collectStickerFiles(expressionInfo, destDir, expressionExtInfo);
          result = true;
        } else {
          result = false;
        }

        Sly.Companion.postMessage(new ExpressionToggleEvent(result, expressionExtInfo));
      }
    });
  }

  @Override
  public void setClickPosition(int position, String type) {
    clickPosition = position;
    clickType = type;
  }

  /**
   * Any value other than MUSIC_MAGIC, null included, sets currentEffect; reset relies on this to
   * clear both.
   */
  @Override
  public void setCurrentExpression(ExpressionInfo expressionInfo, GroupExpandJson.ExpressionType expressionType) {
    if (expressionType == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
      currentMusicMagic = expressionInfo;
    } else {
      currentEffect = expressionInfo;
    }
  }

  @Override
  public void setCurrentMusicPath(String path) {
    currentMusicPath = path;
  }

  @Override
  public void setForbidUseMusicExpression(boolean forbid) {
    forbidMusicExpression = forbid;
  }

  @Override
  public void setIsProcessingSticker(boolean isProcessing) {
    processingSticker = isProcessing;
  }

  @Override
  public void setIsResumeFromDraft(boolean isResumeFromDrart) {
    resumeFromDraft = isResumeFromDrart;
  }

  @Override
  public void setIsUsingFaceSticker(boolean usingFaceSticker) {
    this.usingFaceSticker = usingFaceSticker;
  }

  @Override
  public void setIsUsingGameExpression(boolean usingGameExpression) {
    this.usingGameExpression = usingGameExpression;
  }

  @Override
  public void setIsUsingMusicExpression(boolean usingMusicExpression) {
    this.usingMusicExpression = usingMusicExpression;
  }

  /**
   * Runs on YYTaskExecutor. It ensures the root exists, marks items whose unpacked directory is
   * present as downloaded, stores the list under typeId and posts ExpressionsLoadedEvent. Errors
   * are only logged, and then no event is posted.
   */
  private void cacheExpressionList(final ArrayList<ExpressionInfo> list, final String typeId) {
    YYTaskExecutor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          ShortVideoFileUtils.createDirIfAbsent(stickerRootDir);

          for (int i = 0; i < list.size(); i++) {
            ExpressionInfo expressionInfo = list.get(i);
            if (ExpressionCoreImpl.this.tidyStickerCache(expressionInfo.mImgId, expressionInfo.md5, false)) {
              expressionInfo.downloadState = ExpressionInfo.STICKER_STATE_DOWNLOADED;
            }
            list.set(i, expressionInfo);
          }
          ExpressionCoreImpl.this.expressionsByType.put(String.valueOf(typeId), list);
          Sly.Companion.postMessage(new ExpressionsLoadedEvent(list, typeId));
        } catch (Exception e) {
          MLog.error("ExpressionCoreImpl", e);
        }
      }
    });
  }

  /**
   * True only when <root>/<imgId> is a directory holding an entry named md5 and
   * <root>/<imgId>/<md5> is not empty. With toCreate set, a missing <root>/<imgId> is created and
   * false is still returned. An id or md5 that escapes the root, such as "../x", gives false at
   * once.
   */
  private boolean tidyStickerCache(String imgId, String md5, boolean toCreate) {
    MLog.debug("ExpressionCoreImpl", "[tidyStickerCacheDir] imgId=" + imgId + ", md5=" + md5);
    boolean downloaded = false;
    String mainDir = stickerRootDir + File.separator + imgId;
    if (!isInStickerRoot(mainDir) || !isInStickerRoot(mainDir + File.separator + md5)) {
      return false;
    }
    File targetFile = new File(mainDir);
    if (ShortVideoFileUtils.isDirExist(targetFile)) {
      if (ShortVideoFileUtils.isDirContainFile(targetFile, md5)) {
        downloaded = !ShortVideoFileUtils.isDirEmpty(mainDir + File.separator + md5);
      }
    } else if (toCreate) {
      ShortVideoFileUtils.createDirIfAbsent(mainDir);
    }

    return downloaded;
  }

  private void downloadSticker(ExpressionInfo expressionInfo, DownloadCallback downloadCallback) {
    String tempZipFile = tempZipPrefix + expressionInfo.mImgId;
    // An id that would put the zip outside the root is reported through onErrorResponse, and no
    // download starts.
    if (!isInStickerRoot(tempZipFile)) {
      if (downloadCallback != null) {
        downloadCallback.onErrorResponse(new RequestError(new IOException("Invalid sticker path: " + expressionInfo.mImgId)));
      }
      return;
    }
    // Progress and results are delivered on the scheduler from j01; a null downloadCallback
    // only skips the reports.
    DownloadMgr.getIns()
        .downloadWithProgress(expressionInfo.mUrl, tempZipFile)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(fileInfo -> {
          if (downloadCallback == null) {
            return;
          }
          // Progress is passed on as mProgress against a fixed total of 100; once done, the saved
          // zip's absolute path goes to onResponse.
          if (fileInfo.mIsDone) {
            downloadCallback.onResponse(fileInfo.mFile.getAbsolutePath());
          } else {
            downloadCallback.onProgress(new ProgressInfo(fileInfo.mProgress, 100L));
          }

        }, error -> {
          if (downloadCallback != null) {
            downloadCallback.onErrorResponse(new RequestError(error));
          }
        });
  }

  /**
   * Compares canonical paths, so ".." and symlinks are resolved first. A separator is appended to
   * the root before the prefix test: with root /s, /s/a passes, while /s itself and /sx fail. An
   * IOException gives false.
   */
  private static boolean isInStickerRoot(String path) {
    try {
      String root = new File(stickerRootDir).getCanonicalPath();
      String target = new File(path).getCanonicalPath();
      return target.startsWith(root.endsWith(File.separator) ? root : root + File.separator);
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Runs on the caller's thread. Only when the item is currentEffect are its files collected from
   * filePath and true posted; otherwise false is posted with an empty ExpressionExtInfo.
   */
  private void useExistingSticker(ExpressionInfo expressionInfo) {
    expressionInfo.downloadState = ExpressionInfo.STICKER_STATE_DOWNLOADED;
    ExpressionExtInfo expressionExtInfo = new ExpressionExtInfo();
    boolean result = true;
    if (currentEffect == expressionInfo) {
      collectStickerFiles(expressionInfo, expressionInfo.filePath, expressionExtInfo);
    } else {
      result = false;
    }

    MLog.info("ExpressionCoreImpl", "[downloadStickerFileExist] exist the same expression !");
    Sly.Companion.postMessage(new ExpressionToggleEvent(result, expressionExtInfo));
  }

  /**
   * Fills expressionExtInfo only from files directly inside stickerDir, matching on the lowercase
   * suffix of each full path. If the directory does not exist, only expressionInfo is set.
   */
  private void collectStickerFiles(ExpressionInfo expressionInfo, String stickerDir, ExpressionExtInfo expressionExtInfo) {
    expressionExtInfo.expressionInfo = expressionInfo;
    File stickerDirectory = new File(stickerDir);
    if (FileUtils.fileExists(stickerDirectory.getPath())) {
      File[] fileList = stickerDirectory.listFiles();
      File[] files = fileList;
      int length = fileList.length;

      //a .conf file marks the sticker directory; without operation type or with type "3" nothing more is collected
      int i;
      File file;
      for (i = 0; i < length; ++i) {
        file = files[i];
        if (FileUtils.fileExists(file.getPath()) && file.getAbsolutePath().toLowerCase().endsWith(".conf")) {
          expressionExtInfo.filePath = file.getParent();
          if (StringUtils.isEmpty(expressionInfo.operationType)) {
            return;
          }

          if (expressionInfo.operationType.equals(ExpressionInfo.OPERATION_TYPE_OTHER)) {
            return;
          }
        }
      }

      for (i = 0; i < length; ++i) {
        file = files[i];
        if (FileUtils.fileExists(file.getPath())) {
          String fileName = file.getAbsolutePath().toLowerCase();
          // A .ofgame file ends the scan at once and replaces the .conf folder path, so audio
          // files listed after it are not recorded.
          if (fileName.endsWith(".ofgame")) {
            expressionExtInfo.filePath = file.getAbsolutePath();
            return;
          }

          // Suffix matching means a name such as xbgmusic.mp3 matches too.
          if (fileName.endsWith("bgmusic.mp3")) {
            expressionExtInfo.voicePath = file.getAbsolutePath();
          }

          if (fileName.endsWith("effectconfig.txt")) {
            expressionExtInfo.changeVoicePath = file.getAbsolutePath();
          }

          if (fileName.endsWith("example.mp3")) {
            expressionExtInfo.changeVoiceExPath = file.getAbsolutePath();
          }
        }
      }
    }
  }


}
