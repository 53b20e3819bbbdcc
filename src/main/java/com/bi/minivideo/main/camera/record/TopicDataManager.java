/*
 * A process-wide enum singleton that holds the topic tags chosen for a recording as an ordered
 * list. Entries keep insertion order, and duplicates and empty strings are kept. Topics can be
 * appended or removed from the end. The list can be rendered for display with separators, where
 * duplicates and empty entries are skipped. It can also be saved as a '#'-joined string and
 * rebuilt from one. restoreTopicState reverses saveTopicState only when no topic contains '#'.
 */
package com.bi.minivideo.main.camera.record;

import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * @description: 话题标签数据
 */
public enum TopicDataManager {
    INSTANCE;

    private static final String TAG = "TopicDataManager";
    /**
     * Holds entries in insertion order, including duplicates and empty strings. getAll exposes
     * this same object.
     */
    private LinkedList<String> mTopicDataList = new LinkedList<>();

    public void append(String topic) {
        MLog.info(TAG, "append " + topic);
        mTopicDataList.add(topic);
    }

    public void clear() {
        MLog.info(TAG, "clear all topic");
        mTopicDataList.clear();
    }

    /**
     * Returns the live list rather than a copy, so caller changes alter the stored topics.
     */
    public LinkedList<String> getAll() {
        return mTopicDataList;
    }

    /**
     * 用于获取两侧带有相同分隔符的所有话题文本
     */
    public String getAllTopicString(String separator) {
        StringBuffer sb = new StringBuffer();
        Set<String> dataSet = new HashSet<>();
        if (!mTopicDataList.isEmpty()) {
            for (String item : mTopicDataList) {
                // Only the first copy of each non-empty topic is written. Example: ["a", "", "a",
                // "b"] with separator "#" gives "#a##b#".
                if (!(dataSet.contains(item) || "".equals(item))) {
                    dataSet.add(item);
                    sb.append(separator);
                    sb.append(item);
                    sb.append(separator);
                }
            }
        }
        MLog.info(TAG, "getAllTopicString = " + sb.toString());
        return sb.toString();
    }

    /**
     * 删除最后添加的话题
     */
    public void removeLast() {
        // LinkedList.removeLast throws NoSuchElementException on an empty list, so callers must
        // ensure at least one topic exists.
        String removed = mTopicDataList.removeLast();
        MLog.info(TAG, "removeLast" + removed);
    }

    /**
     * 删除话题数组中最后一次出现的指定话题
     */
    public void removeLastOccurrence(String topic) {
        MLog.info(TAG, "removeLastOccurrence" + topic);
        // Only the last copy is removed, and an absent topic is a no-op. Example: ["a", "b", "a"]
        // minus "a" gives ["a", "b"].
        mTopicDataList.removeLastOccurrence(topic);
    }

    /**
     * 恢复话题文本
     */
    public void restoreTopicState(String topicState) {
        mTopicDataList.clear();
        if (!StringUtils.isNullOrEmpty(topicState)) {
            // A limit of -1 keeps trailing empty pieces. Example: "a##b#" gives ["a", "", "b",
            // ""]. The empty entries are stored but skipped when rendering.
            String[] topics = topicState.split("#", -1);
            for (String topic : topics) {
                mTopicDataList.add(topic);
            }
        }
        MLog.info(TAG, "restoreTopicState size = " + mTopicDataList.size());
    }

    /**
     * 保存话题文本状态，用于下次恢复
     */
    public String saveTopicState() {
        // An empty list saves as "", which restores to an empty list. A list holding a single ""
        // also saves as "", so that entry does not come back.
        if (mTopicDataList.isEmpty()) {
            return "";
        } else {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mTopicDataList.size(); i++) {
                sb.append(mTopicDataList.get(i));
                if (i < mTopicDataList.size() - 1) {
                    sb.append("#");
                }
            }
            MLog.info(TAG, "saveTopicState = " + sb.toString());
            return sb.toString();
        }
    }

    /**
     * 用于获取带有分隔符的所有话题文本
     */
    public String getAllTopicString(String separator1, String separator2) {
        // Same dedup and empty-skip rules as the one-separator version, but with separate opening
        // and closing strings. Example: ("#", " ") on ["a", "b", "a"] gives "#a #b ".
        StringBuffer sb = new StringBuffer();
        Set<String> dataSet = new HashSet<>();
        if (!mTopicDataList.isEmpty()) {
            for (String item : mTopicDataList) {
                if (!(dataSet.contains(item) || "".equals(item))) {
                    dataSet.add(item);
                    sb.append(separator1);
                    sb.append(item);
                    sb.append(separator2);
                }
            }
        }
        MLog.info(TAG, "getAllTopicString = " + sb.toString());
        return sb.toString();
    }

}
