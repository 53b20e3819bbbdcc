/*
 * Holds a response with a status code, a message and a list of Data entries, each with a display
 * window, weight, image, link and show limit. isVaildData counts an entry as usable only while the
 * current time is inside its window and the stored show count for its id is below showLimit.
 */
package com.bi.minivideo.data.bean;

import com.yy.mobile.util.pref.CommonPref;

import java.util.List;

public class StartConfigResult {
    public int code;
    public String message;
    public List<Data> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {
        public long beginTime;
        public long duration;
        public long endTime;
        public int id;
        public int showLimit;
        public String skipLink;
        public String startImage;
        public int weight;

        public long getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(long beginTime) {
            this.beginTime = beginTime;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getShowLimit() {
            return showLimit;
        }

        public void setShowLimit(int showLimit) {
            this.showLimit = showLimit;
        }

        public String getSkipLink() {
            return skipLink;
        }

        public void setSkipLink(String skipLink) {
            this.skipLink = skipLink;
        }

        public String getStartImage() {
            return startImage;
        }

        public void setStartImage(String startImage) {
            this.startImage = startImage;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        /**
         * 判断时间是否有效
         */
        public boolean isVaildTime() {
            // Both bounds are inclusive and are compared with epoch milliseconds. With beginTime
            // 1000 and endTime 2000, a clock of 2000 passes and 2001 fails.
            long currentDate = System.currentTimeMillis();
            if (currentDate >= beginTime && currentDate <= endTime) {
                return true;
            }

            return false;
        }

        /**
         * 多次显示功能
         */
        public int getUseTime() {

            // The key ends with the id, so each entry has its own counter. An id with no stored
            // value counts as 0 shows, and this class only reads the counter.
            int useTime = CommonPref.instance().getInt("SPLASH_CACHE_USER_TIME" + id, 0);

            return useTime;
        }

        public boolean isVaildData(){
            // Both parts must hold. With showLimit 3, counts 0 to 2 pass and 3 fails; a showLimit
            // of 0 or less never passes.
            return isVaildTime() && getUseTime()<showLimit;
        }
    }
}
