/*
 * Reports exposure ("browser") items to Hiido or to ad trackers on one background HandlerThread.
 * submit posts each snapshot map of visible items to StatHandler, which queues only ids not seen
 * in the previous snapshot and reports them in fixed batches of two. clear posts a reset that
 * empties the queue and the seen map. Both the queue and the seen map are touched only on the
 * handler thread, so messages are processed strictly in posting order.
 */
package com.duowan.bi.statistics;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.bi.basesdk.pojo.BrowserBean;
import com.duowan.bi.LazyValue;
import com.duowan.bi.ad.spin.TrackerSender;
import com.duowan.bi.entity.SpinAdRsp;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * hiido统计上报
 * 主要用于    二步法遍历分析曝光列表并依次单个（或是多个）上报打点
 */
public class HomeStatReporter {

    /**
     * 运行在子线程
     */
    private static class StatHandler extends Handler {

        /**
         * 初始化该handler拥有的looper,并给定一个批次数
         */
        StatHandler(Looper looper, int batchSize) {
            super(looper);
            this.batchSize = batchSize;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // The posted map is read here without copying, so the caller should not modify
                    // it after submit.
                    HashMap<String, BrowserBean> newDatas = (HashMap<String, BrowserBean>) msg.obj;
                    syncBrowsers(newDatas);
                    break;
                }
                case 2:
                    // Clears posted by reset, done on the handler thread in order with the syncs.
                    pendingQueue.clear();
                    if (seenBrowsers != null) {
                        seenBrowsers.clear();
                    }
                    break;
            }
        }

        /**
         * 构造一个同步任务
         */
        public void postSync(HashMap<String, BrowserBean> datas) {
            // Message 1 carries the snapshot map to syncBrowsers on the handler thread.
            Message msg = obtainMessage(1);
            msg.obj = datas;
            sendMessage(msg);
        }

        /**
         * 重置各种缓存
         */
        public void reset() {
            // The clears run on the handler thread (message 2), which alone touches these
            // collections.
            Message msg = obtainMessage(2);
            sendMessage(msg);
        }


        /*************************************** 以下代码均运行在子线程 ********************************************/
        /**
         * 推送这个批次的遍历打点给到hiido,统计到后台
         */
        private void flushBatch() {
            // Reports exactly batchSize items and only once that many are pending; with batchSize
            // 2 a single leftover item waits in the queue until another new item arrives.
            if (pendingQueue.size() >= batchSize) {
                int flushNumber = batchSize;
                for (int i = 0; i < flushNumber; i++) {
                    BrowserBean bean = pendingQueue.poll();
                    reportBrowser(bean);
                }
            }
        }


        /**
         * 同步达到条件的数据到待上报队列
         * 同时在过程中处理当次出队数据
         */
        private void syncBrowsers(HashMap<String, BrowserBean> smallBrowsers) {

            long timeTicket = -1;

            // A null or empty snapshot returns before pruning, so the seen map is left unchanged.
            if(smallBrowsers == null || smallBrowsers.isEmpty()) {
                return;
            }
            // Worked example: submitting {a, b, c} queues a, then b (flushing a and b), then c,
            // which stays pending. Submitting {c, d} next skips c as seen, queues d and flushes c
            // and d, and the pruning below drops a and b. Order within a snapshot follows HashMap
            // iteration.
            for (HashMap.Entry<String, BrowserBean> entry : smallBrowsers.entrySet()) {
                if(timeTicket == -1) {
                    timeTicket = entry.getValue().getClientTimestampS();
                }
                //在已有的map中不存在，才认为此条数据未曾上报过
                if (!seenBrowsers.containsKey(entry.getKey())) {
                    seenBrowsers.put(entry.getKey(), entry.getValue());
                    enqueueBrowser(entry.getValue());
                    flushBatch();
                }
            }

            //所有的数据都入队完成后，原来的数据有一部分可能被清理了
            Iterator<HashMap.Entry<String, BrowserBean>> iter = seenBrowsers.entrySet().iterator();
            while (iter.hasNext()) {
                HashMap.Entry<String, BrowserBean> entry = iter.next();
                if (smallBrowsers.containsKey(entry.getKey())) {
                    continue;
                }
                iter.remove();
            }
        }

        private void enqueueBrowser(BrowserBean bean) {
            pendingQueue.offer(bean);
        }

        private void reportBrowser(BrowserBean bean) {
            //数据过滤已在上一步进行，本队列的成员均需要上报
            if (bean == null) {
                return;
            }
            // Spin ad items whose ext is a SpinAdRsp go to the ad impression trackers instead of
            // Hiido.
            if (bean.getId().startsWith("spin_ad_") && bean.getExt() instanceof SpinAdRsp) {
                TrackerSender.Companion.send((SpinAdRsp) bean.getExt(), "SpinAdImpTrackers");
            } else {
                Property property = bean.getProperty();
                // Uses the uid, event id, label and property carried by the bean itself.
                HiidoSDK.instance().reportTimesEvent(bean.getUid(), bean.getEid(), bean.getLabId(), property);
            }
        }

        //同一时刻需要取走这么多条数据发到hiido
        private int batchSize;
        //hiido统计时，按序出队上报
        private LinkedList<BrowserBean> pendingQueue = new LinkedList<BrowserBean>();
        //原来已上报的数据做map，便于直接contains比对
        private HashMap<String, BrowserBean> seenBrowsers = new HashMap<>();
    }

    /**
     * 获取接口对象
     */
    public static HomeStatReporter getInstance() {
        // The holder's create method builds the reporter, whose constructor starts the background
        // thread.
        return instanceHolder.get(null);
    }

    private static LazyValue<HomeStatReporter,Void> instanceHolder = new LazyValue<HomeStatReporter,Void>(){

        @Override
        protected HomeStatReporter create(Void arg) {
            return new HomeStatReporter();
        }
    };

    /**
     * 统计数据同步到待处理队列，并在这里做分隔统计
     */
    public void submit(HashMap<String, BrowserBean> bs) {
        // Returns immediately; all filtering and reporting happens later on the background thread.
        handler.postSync(bs);
    }


    private HomeStatReporter() {
        // The thread must be started before getLooper, which waits until the looper exists.
        backgroundThread.start();
        // Batch size 2: items are reported two at a time.
        handler = new StatHandler(backgroundThread.getLooper(), 2);
    }

    /**
     * 提供了外部可以直接清除原来数据的方式
     */
    public void clear() {
        // Queued as a message, so it takes effect after any snapshots submitted before it.
        handler.reset();
    }


    /* ********************************************** 内部字段 ******************************************/
    private HandlerThread backgroundThread = new HandlerThread("home_main_back_thread",Process.THREAD_PRIORITY_BACKGROUND);

    private StatHandler handler;

}
