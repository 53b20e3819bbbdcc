/*
 * Shows a guide dialog when an expression item is selected. onSelectExpressionItem, reached
 * through EventBus, converts the item to ExpressionInfo and follows it to its guide data. If
 * shouldShowGuide agrees, it reports a statistic, stamps the guide with the item id and shows
 * GuideComponent, then posts GuideShowEvent(true) for EnterGameManager. showFlag 1 shows every
 * time, 0 shows once per id through CommonPref, and any other value never shows. After release,
 * fragmentManager is null and no guide is shown.
 */
package com.bi.minivideo.main.camera.record.game.entry;

import androidx.fragment.app.FragmentManager;

import com.bi.basesdk.util.ParseUtils;
import com.bi.minivideo.main.camera.record.game.compoent.GuideComponent;
import com.bi.minivideo.main.camera.record.game.data.GameDataUtils;
import com.bi.minivideo.main.camera.record.game.data.GuideForGame;
import com.bi.minivideo.main.camera.record.game.data.ItemExpandJson;
import com.bi.minivideo.main.camera.statistic.StatisticReporter;
import com.bi.minivideo.main.expression.ExpressionExtInfo;
import com.bi.minivideo.main.expression.ExpressionInfo;
import com.bytedance.bdtracker.EventBus;
import com.bytedance.bdtracker.GameItemSelectedEvent;
import com.bytedance.bdtracker.GuideShowEvent;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import tv.athena.annotation.MessageBinding;

public class GuideHelper {

    private GuideComponent guideComponent;

    private FragmentManager fragmentManager;

    public GuideHelper(FragmentManager manager) {
        // Registration is what delivers GameItemSelectedEvent here; release removes the observer.
        EventBus.Companion.register(this);
        fragmentManager = manager;
        guideComponent = GuideComponent.newInstance();
    }

    public void release(){
        EventBus.Companion.removeObserver(this);
        fragmentManager = null;
    }

    @MessageBinding
    public void onSelectExpressionItem(GameItemSelectedEvent event) {
        // The selected item is read without a null check, so a null item throws on the next line.
        ExpressionExtInfo info = new ExpressionExtInfo();
        info.expressionInfo = GameDataUtils.toExpressionInfo(event.item);
        MLog.debug("GuideHelper", "onSelectExpressionItem extInfo =" + info);
        ExpressionInfo expressionInfo = info.expressionInfo;
        // Each missing link in the chain from info to expandJsonObj to guide ends with a warning.
        // That lets shouldShowGuide dereference expandJsonObj.guide without checks.
        if (expressionInfo == null) {
            MLog.warn("GuideHelper", "onSelectExpressionItem expressionInfo is null");
            return;
        }
        ItemExpandJson expandJson = expressionInfo.expandJsonObj;
        if (expandJson == null) {
            MLog.warn("GuideHelper", "onSelectExpressionItem expandJsonObj is null");
            return;
        }
        GuideForGame mGuideForGame = expandJson.guide;
        if (mGuideForGame == null) {
            MLog.warn("GuideHelper", "onSelectExpressionItem guide is null");
            return;
        }
        if (shouldShowGuide(expressionInfo)) {
            StatisticReporter.reportEvent20310_0011(expressionInfo.mImgId);
            // The statistic id is stamped before the guide data is handed to the component.
            mGuideForGame.statisticId = expressionInfo.mImgId;
            showGuide(mGuideForGame);
        }
    }

    private void showGuide(GuideForGame data) {
        if (fragmentManager != null) {
            guideComponent.setGuideData(data);
            guideComponent.show(fragmentManager, "GuideHelper");
            // The event is posted only after a guide is actually shown, which requires a fragment
            // manager.
            EventBus.Companion.post(new GuideShowEvent(true));
        }
    }

    private boolean shouldShowGuide(ExpressionInfo expressionInfo) {
        GuideForGame mGuideForGame = expressionInfo.expandJsonObj.guide;
        // Always-show writes false for the id. If the same id later has showFlag 0, it shows once
        // more.
        if (mGuideForGame.showFlag == 1) {
            MLog.info("GuideHelper", "isShowGuide SHOW_EVETY_TIME");
            saveGuideShown(expressionInfo, false);
            return true;
        } else if (mGuideForGame.showFlag == 0) {
            MLog.info("GuideHelper", "isShowGuide SHOW_ONE_TIME");
            // Example: mImgId "42" uses key "PRE_KEY_GUIDE42". The first call reads false, writes
            // true and shows; later calls read true and skip. "abc" parses to -1 and returns false
            // without writing.
            int facePackId = ParseUtils.toInt(expressionInfo.mImgId, -1);
            if (facePackId == -1) {
                MLog.info("GuideHelper", "isShowGuide unknowId:"+expressionInfo.mImgId);
                return false;
            }
            boolean showed = CommonPref.instance().getBoolean("PRE_KEY_GUIDE" + facePackId, false);
            MLog.info("GuideHelper", "isShowGuide showed:"+showed);
            if (showed) {
                return false;
            } else {
                saveGuideShown(expressionInfo, true);
                return true;
            }
        } else {
            MLog.info("GuideHelper", "isShowGuide unknow showFlag:"+mGuideForGame.showFlag);
            return false;
        }
    }

    private void saveGuideShown(ExpressionInfo expressionInfo, boolean saveValue) {
        int facePackId = ParseUtils.toInt(expressionInfo.mImgId, -1);
        // -1 is the parse failure marker, so nothing is stored for ids that are not numeric.
        if (facePackId == -1) {
            return;
        }
        CommonPref.instance().putBoolean("PRE_KEY_GUIDE" + facePackId, saveValue);
    }
}
