/*
 * Sends analytics events for the camera and recording screens and gathers statistics for each
 * recording. Report methods put their values under keys such as key1 to key4 and send them with
 * the user id from LoginShortcuts.getUid(), an event id and a label. They send either through
 * HiidoSDK.instance().reportTimesEvent with a Property, or through the IHiidoStatisticCore service
 * looked up from AxisCenter with a map. recordCaptureParams adds one clip's settings to the shared
 * recordStatistic, which getRecordInfo reads and which flushRecordStatistic or resetRecordInfo
 * clear. gameStatistic, when set, adds a second event to reportEvent20310_0028. All of this state
 * is static, so every caller shares it.
 */
package com.bi.minivideo.main.camera.statistic;

import android.util.Log;

import com.bi.basesdk.ExportConstants;
import com.bi.basesdk.hiido.IHiidoStatisticCore;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.main.camera.record.capturebutton.ClickModel;
import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.record.lua.game.LuaGameEvent;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.expression.ExpressionInfo;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.bytedance.bdtracker.AxisCenter;
import com.bytedance.bdtracker.RecordPresenter;
import com.bytedance.bdtracker.LoginShortcuts;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计上报
 */
public class StatisticReporter {
    /**
     * Shared accumulator for the current recording, filled clip by clip by recordCaptureParams;
     * being final, it is cleared in place and never replaced.
     */
    public static final FaceRecord recordStatistic = new FaceRecord();
    /**
     * Extra event that reportEvent20310_0028 sends alongside its own; it stays null until set from
     * outside this class, and resetRecordInfo sets it back to null.
     */
    public static LuaGameEvent.GameStatistic gameStatistic;

    /**
     * Only clears the collected faces through clearFaces; unlike resetRecordInfo, it leaves the
     * other statistics and gameStatistic as they are.
     */
    public static void flushRecordStatistic() {
        recordStatistic.clearFaces();
    }

    /**
     * Starts a fresh recording: resets the accumulator and drops any pending game event, so a
     * later reportEvent20310_0028 sends only its own event.
     */
    public static void resetRecordInfo(){
        Log.i("record_stat", "resetRecodHiidoInfo");
        recordStatistic.reset();
        gameStatistic = null;
    }

    /**
     * Returns the face ids gathered so far, joined into one string by joinAllFaceIds, or an empty
     * string when the accumulator is null.
     */
    public static String getRecordInfo() {
        return (recordStatistic != null) ? recordStatistic.joinAllFaceIds() : "";
    }

    /**
     * The six reportCameraTimes methods share event 14102 and differ only in their label, 0001 to
     * 0006; key1 is always "1" and key2 is the current draft id as text.
     */
    public static void reportCameraTimes1() {
        Property property = new Property();
        property.putString("key1", "1");
        property.putString("key2", CameraModel.getInstance().getDraftId() + "");
        HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "14102", "0001", property);
    }

    public static void reportCameraTimes2() {
        Property property = new Property();
        property.putString("key1", "1");
        property.putString("key2", CameraModel.getInstance().getDraftId() + "");
        HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "14102", "0002", property);
    }

    /**
     * The flag passed in is not added to the Property; only key1 and key2 are sent, as in the
     * other five methods.
     */
    public static void reportCameraTimes3(String multiClipFlag) {
        Property property = new Property();
        property.putString("key1", "1");
        property.putString("key2", CameraModel.getInstance().getDraftId() + "");
        HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "14102", "0003", property);
    }

    public static void reportCameraTimes4() {
        Property property = new Property();
        property.putString("key1", "1");
        property.putString("key2", CameraModel.getInstance().getDraftId() + "");
        HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "14102", "0004", property);
    }

    public static void reportCameraTimes5() {
        Property property = new Property();
        property.putString("key1", "1");
        property.putString("key2", CameraModel.getInstance().getDraftId() + "");
        HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "14102", "0005", property);
    }

    public static void reportCameraTimes6() {
        Property property = new Property();
        property.putString("key1", "1");
        property.putString("key2", CameraModel.getInstance().getDraftId() + "");
        HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "14102", "0006", property);
    }

    /**
     * The reportTimes14101 methods send a bare times event with no Property, using labels 0039,
     * 0040, 0043 and 0044.
     */
    public static void reportTimes14101_0039() {
        HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "14101", "0039");
    }

    public static void reportTimes14101_0040() {
        HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "14101", "0040");
    }

    public static void reportTimes14101_0043() {
        HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "14101", "0043");
    }

    public static void reportTimes14101_0044() {
        HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "14101", "0044");
    }

    /**
     * Sends key1 and key2 as given; a new HashMap is built on each call, so no values carry over
     * between reports.
     */
    public static void reportEvent20310_0001(String key1, String key2) {
        Map<String, String> values = new HashMap<>();
        values.put("key1", key1);
        values.put("key2", key2);
        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), "20310", "0001", values);
    }

    public static void reportEvent20310_0002(String key1, String key2, String key3) {
        Map<String, String> values = new HashMap<>();
        values.put("key1", key1);
        values.put("key2", key2);
        values.put("key3", key3);
        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), "20310", "0002", values);
    }

    /**
     * Methods with no arguments send only uid, event id and label, with no value map.
     */
    public static void reportEvent20310_0004() {
        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), "20310", "0004");
    }

    public static void reportEvent20310_0007() {
        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), "20310", "0007");
    }

    /**
     * Sends event 20310 with label 0017.
     */
    public static void reportShootState() {
        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), "20310", "0017");
    }

    public static void reportEvent20310_0008() {
        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), "20310", "0008");
    }

    public static void reportEvent20310_0009() {
        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), "20310", "0009");
    }

    /**
     * The image id goes out under key1.
     */
    public static void reportEvent20310_0011(String imgId) {
        Map<String, String> values = new HashMap<>();
        values.put("key1", imgId);
        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), "20310", "0011", values);
    }

    public static void reportEvent20310_0013(String key1) {
        Map<String, String> values = new HashMap<>();
        values.put("key1", key1);
        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), "20310", "0013", values);
    }

    public static void reportEvent20310_0016() {
        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), "20310", "0016");
    }

    public static void reportEvent20310_0018() {
        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), "20310", "0018");
    }

    public static void reportEvent20310_0023(String clipInfo) {
        Map<String, String> values = new HashMap<>();
        values.put("key1", clipInfo);
        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), "20310", "0023", values);
    }

    public static void reportEvent20310_0026(String beautifyValue) {
        Map<String, String> values = new HashMap<>();
        values.put("key1", beautifyValue);
        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), "20310", "0026", values);
    }

    /**
     * The caller's value goes under key2, not key1; no key1 is sent for this event.
     */
    public static void reportEvent20310_0028(String param) {
        Map<String, String> values = new HashMap<>();
        values.put("key2", param);
        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), "20310", "0028", values);
        // When a game event is pending, it is sent after the 20310/0028 event; a game without
        // params uses the overload without a map. The pending event is not cleared here, so each
        // call sends it again until resetRecordInfo runs.
        if (gameStatistic != null) {
            if (gameStatistic.params == null) {
                AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), gameStatistic.statisticEvent, gameStatistic.statisticLabel);
            } else {
                AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), gameStatistic.statisticEvent, gameStatistic.statisticLabel, gameStatistic.params);
            }
        }
    }

    /**
     * The three 20612 methods send the same two keys and differ only in label: key1 is always
     * ExportConstants.emptyTag and key2 is the caller's value.
     */
    public static void reportEvent20612_0001(String bodyParam) {
        Map<String, String> values = new HashMap<>();
        values.put("key1", ExportConstants.emptyTag);
        values.put("key2", bodyParam);
        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), "20612", "0001", values);
    }

    public static void reportEvent20612_0002(String bodyParam) {
        Map<String, String> values = new HashMap<>();
        values.put("key1", ExportConstants.emptyTag);
        values.put("key2", bodyParam);
        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), "20612", "0002", values);
    }

    public static void reportEvent20612_0003(String bodyParam) {
        Map<String, String> values = new HashMap<>();
        values.put("key1", ExportConstants.emptyTag);
        values.put("key2", bodyParam);
        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), "20612", "0003", values);
    }

    public static void reportEvent20101_0013() {
        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), "20101", "0013");
    }

    public static void reportEvent20101_0020() {
        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), "20101", "0020");
    }

    /**
     * Encodes the result as text, so true sends key1 "1" and false sends key1 "0".
     */
    public static void reportEvent20101_0021(boolean isSuccess) {
        Map<String, String> values = new HashMap<>();
        values.put("key1", isSuccess ? "1" : "0");
        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), "20101", "0021", values);
    }

    /**
     * Sends event 20311 with the label chosen by the caller, whereas reportEvent20311_0005 fixes
     * the label to 0005.
     */
    public static void reportEvent20311(String eventId) {
        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), "20311", eventId);
    }

    public static void reportEvent20311_0005() {
        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), "20311", "0005");
    }

    public static void reportEvent20318_0002() {
        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), "20318", "0002");
    }

    public static void reportEvent20320_0005(String key1, String key2, String key3, String key4) {
        Map<String, String> values = new HashMap<>();
        values.put("key1", key1);
        values.put("key2", key2);
        values.put("key3", key3);
        values.put("key4", key4);
        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), "20320", "0005", values);
    }

    /**
     * Fills key1, key2 and key4 only; key3 is never put into the map for this event.
     */
    public static void reportEvent20320_0013(String albumId, String cameraMode, String clipCount) {
        Map<String, String> values = new HashMap<>();
        values.put("key1", albumId);
        values.put("key2", cameraMode);
        values.put("key4", clipCount);
        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), "20320", "0013", values);
    }

    public static void reportEvent20401_0001() {
        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), "20401", "0001");
    }

    public static void reportEvent20401_0002() {
        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), "20401", "0002");
    }

    public static void reportEvent20401_0003() {
        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), "20401", "0003");
    }

    public static void reportEvent20401_0004() {
        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), "20401", "0004");
    }

    public static void reportEvent20609_0005(String key1, String key2) {
        Map<String, String> values = new HashMap<>();
        values.put("key1", key1);
        values.put("key2", key2);
        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), "20609", "0005", values);
    }

    /**
     * Unlike most methods here, this one puts Integer values into the map without converting them
     * to text.
     */
    public static void reportEvent60601_0001(int videoHeight, int videoWidth, int videoDuration) {
        Map values = new HashMap<>();
        values.put("key1", videoHeight);
        values.put("key2", videoWidth);
        values.put("key3", videoDuration);
        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), "60601", "0001", values);
    }

    public static void reportEvent60601_0002(int output) {
        Map values = new HashMap<>();
        values.put("key1", output);
        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), "60601", "0002", values);
    }

    /**
     * Sends the clip id under key1 and the filter id under key4, leaving key2 and key3 out;
     * reportEvent60602_0002 does the same with label 0002.
     */
    public static void reportEvent60602_0001(int clipId, int filterId) {
        Map values = new HashMap<>();
        values.put("key1", clipId);
        values.put("key4", filterId);
        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), "60602", "0001", values);
    }

    public static void reportEvent60602_0002(int clipId, int filterId) {
        Map values = new HashMap<>();
        values.put("key1", clipId);
        values.put("key4", filterId);
        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), "60602", "0002", values);
    }

    /**
     * Turns the numbers into text by string concatenation, so a face count of 2 and 1500
     * milliseconds are sent as "2" and "1500".
     */
    public static void reportEvent14111_0001(int faceCount, int beautyType, long mill, String eyesmall) {
        Map<String, String> values = new HashMap<>();
        values.put("key1", faceCount + "");
        values.put("key2", beautyType + "");
        values.put("key3", mill + "");
        values.put("key4", eyesmall);
        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), "14111", "0001", values);
    }

    /**
     * 录制贴纸统计事件
     */
    public static void reportEffectItem(GameItem gameItem) {
        // A null item sends nothing; otherwise the id becomes key1 of the Property.
        if (gameItem != null) {
            Property property = new Property();
            property.putString("key1", gameItem.id + "");
            // EFFECT items report label 0046, and MUSIC_MAGIC items with itemType 1 report 0045;
            // any other type or itemType builds the Property but sends nothing.
            if (gameItem.type == GroupExpandJson.ExpressionType.EFFECT) {
                HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "14101", "0046", property);
            } else if (gameItem.type == GroupExpandJson.ExpressionType.MUSIC_MAGIC && gameItem.itemType == 1) {
                HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "14101", "0045", property);
            }
        }

    }

    /**
     * Adds one clip's capture settings to recordStatistic; model, recordPresenter and
     * model.mClickModel must not be null, since each is dereferenced without a check.
     */
    public static void recordCaptureParams(RecordModel model, RecordPresenter recordPresenter) {
        // A ready mode of 3 adds 1 and any other positive mode adds 2; a mode of 0 or less adds
        // nothing to faceIdSet.
        if (model.mCaptureReadyMode > 0) {
            recordStatistic.faceIdSet.add(model.mCaptureReadyMode == 3 ? 1 : 2);
        }

        // Each call appends one suffix per field, so the strings grow by one entry per clip; for
        // example, a first clip with the countdown below the max time and a second clip without it
        // end beautyStyle in "_1_0".
        recordStatistic.beautyStyle = recordStatistic.beautyStyle + (model.mCountDownTime < model.mCaptureMaxTimeMode ? "_1" : "_0");
        recordStatistic.filterStrength = recordStatistic.filterStrength + (model.isFlashOn ? "_1" : "_0");

        // A facing value of 1 records style 1; any other value records 2.
        if (1 == model.isFacing) {
            recordStatistic.styleIds.add(1);
        } else {
            recordStatistic.styleIds.add(2);
        }

        // Uses the opposite numbering from styleIds: facing 1 appends "_2" and any other value
        // appends "_1".
        recordStatistic.lutLevel = recordStatistic.lutLevel + (model.isFacing == 1 ? "_2" : "_1");// 前后置
        recordStatistic.makeupLevel = recordStatistic.makeupLevel + (model.isShadow ? "_1" : "_0");


        // Reads the current EFFECT expression; it counts only when both its image id and its type
        // are set.
        ExpressionInfo currentExpression = AxisCenter.Companion.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson.ExpressionType.EFFECT);
        if (currentExpression != null && currentExpression.mImgId != null && currentExpression.mType != null) {
            recordStatistic.addFace(currentExpression.mImgId);
            Log.i("record_stat", "addface after==============" + currentExpression.mImgId + "  size==" + recordStatistic.getFaceIds().size());
        } else {//使用空贴纸也加入进去
            recordStatistic.addFace("");
            Log.i("record_stat", "add null face after==============" + "  size==" + recordStatistic.getFaceIds().size());
        }

        // The current MUSIC_MAGIC expression is added to pendingFaceIds only once per id; faceFlag
        // is recomputed only when a new id is added, from whether getFaceIds() is empty at that
        // moment.
        ExpressionInfo currentExpressionMusic = AxisCenter.Companion.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson.ExpressionType.MUSIC_MAGIC);
        if (currentExpressionMusic != null && currentExpressionMusic.mImgId != null && currentExpressionMusic.mType != null) {
            if (!recordStatistic.pendingFaceIds.contains(currentExpressionMusic.mImgId)) {
                recordStatistic.pendingFaceIds.add(currentExpressionMusic.mImgId);
                recordStatistic.faceFlag = recordStatistic.getFaceIds().isEmpty();
            }

            Log.i("record_stat", "addMagicMusic after==============" + currentExpressionMusic.mImgId + " size==" + recordStatistic.pendingFaceIds.size());
        }


        // Only a positive music id updates these fields; with no music, the values from earlier
        // clips stay.
        if (model.mMusicId > 0) {
            recordStatistic.effectLevel = String.valueOf(model.mMusicId);
            recordStatistic.musicStart = "1";
        }

        // Adds this clip's speed, so ratios holds one speed per recorded clip in recording order.
        recordStatistic.ratios.add(model.mSpeed);

        // Records the filter id only when the filter, its current item, the item's info and a
        // positive id are all present; a missing or zero id adds nothing.
        if (recordPresenter.getCameraFilter() != null && recordPresenter.getCameraFilter().getCurrentItem() != null && recordPresenter.getCameraFilter().getCurrentItem().info != null && recordPresenter.getCameraFilter().getCurrentItem().info.id > 0) {
            recordStatistic.slotIds.add(recordPresenter.getCameraFilter().getCurrentItem().info.id);
        }

        // These fields are overwritten rather than accumulated, so after several clips they hold
        // fixed values plus the last clip's max time mode.
        recordStatistic.speed = 100;
        recordStatistic.smoothness = 100;
        recordStatistic.ruddy = 0;
        recordStatistic.brightness = 0f;
        recordStatistic.faceShape = model.mCaptureMaxTimeMode;


        // CLICK records 1 and any other click model records 2.
        if (model.mClickModel.equals(ClickModel.CLICK)) {
            recordStatistic.colorIds.add(1);// 点拍
        } else {
            recordStatistic.colorIds.add(2);// 长拍
        }

    }

    public static void noOp() {
    }

    /** The effects applied in the edit panels, set when a panel is confirmed. */
    public static final EditSessionStats sessionStats = new EditSessionStats();
}
