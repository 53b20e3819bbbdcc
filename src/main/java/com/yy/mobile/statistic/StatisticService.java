/*
 * Singleton that keeps one live instance per registered model class and drives periodic reporting.
 * addReportContainer files a container under a period and a URL; for the first container of a
 * period it creates a self-rescheduling command and schedules it. Each run builds a fresh context
 * from the elapsed-realtime clock and asks every container of that period for JSON, then submits
 * it or releases the models when there is nothing to send. start and stop reschedule or cancel
 * that command, and setReportProperty supplies the uid source passed to every getAsJson call.
 */
package com.yy.mobile.statistic;

import android.os.SystemClock;

import com.yy.mobile.util.FP;
import com.yy.mobile.util.asynctask.ScheduledTask;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class StatisticService {
	private static final String TAG = "StatisticService";
	private static StatisticService mInstance;
	/**
	 * Maps a model class to the single instance that register created for it.
	 */
	private Map<Class<? extends StatisticDataModelBase>, StatisticDataModelBase> map = new HashMap<Class<? extends StatisticDataModelBase>, StatisticDataModelBase>();
    private ScheduledTask reportTask;
    private Map<Long, Runnable> reportCommandMap;
    /**
     * period -> (url -> container); one URL per period holds one container, and a later one
     * replaces it.
     */
    private Map<Long, Map<String, StatisticDataContainerInterface>> taskMap;
    private AbstractReportProperty reportProperty;

	/**
	 * 提示 每60秒提交一次统计数据
	 */
	public static final long MINS_1 = 1;
	/**
	 * 提示 每300秒提交一次统计数据
	 */
	public static final long MINS_5 = 5;

	public synchronized static StatisticService instance() {
		if (mInstance == null) {
			mInstance = new StatisticService();
		}

		return mInstance;
	}

	private StatisticService() {
		init();
	}

	public void init() {
		// Replaces the registry, so models registered earlier are no longer returned by get.
		this.map = new HashMap<Class<? extends StatisticDataModelBase>, StatisticDataModelBase>();
        reportTask = ScheduledTask.getInstance();
	}

	public <T extends StatisticDataModelBase> T get(Class<T> model) {
		return (T) map.get(model);
	}

    public void register(Class<? extends StatisticDataModelBase>... list) {
        if (list != null) {
            for (Class<? extends StatisticDataModelBase> clsTmp : list) {
                try {
                    // Needs an accessible no-arg constructor. A class that fails to instantiate is
                    // logged and skipped, and re-registering a class replaces its instance.
                    map.put(clsTmp, clsTmp.newInstance());
                } catch (Exception e) {
                    MLog.error(TAG, "register  " + e.toString());
                }
            }
        }
    }

    public void start(long period) {
        if (reportCommandMap != null && reportCommandMap.containsKey(period)) {
            // The period value is both the map key and the delay handed to ScheduledTask.
            reportTask.scheduledDelayed(reportCommandMap.get(period), period);
        }
    }

    public void stop(long period) {
        if (reportCommandMap != null && reportCommandMap.containsKey(period)) {
            reportTask.removeCallbacks(reportCommandMap.get(period));
        }
    }

    public void addReportContainer(final long period, String url, final StatisticDataContainerInterface container) {
        if (taskMap == null) {
            taskMap = new HashMap<Long, Map<String, StatisticDataContainerInterface>>();
        }
        if(!taskMap.containsKey(period)) {
            Map<String, StatisticDataContainerInterface> map = new HashMap<String, StatisticDataContainerInterface>();
            taskMap.put(period, map);
        }
        taskMap.get(period).put(url, container);
        if(reportCommandMap == null) {
            reportCommandMap = new HashMap<Long, Runnable>();
        }
        // Only the first container for a period creates and starts the command; later ones join
        // the existing schedule.
        if (!reportCommandMap.containsKey(period)) {
            Runnable command = new Runnable() {
                @Override
                public void run() {
                    // A new boxed value per run serves as the report context, which containers
                    // match by identity.
                    Long uniqueID = SystemClock.elapsedRealtime();
                    postData(uniqueID, period);
                    // Reschedules itself after posting, so the cycle repeats until stop removes
                    // the pending run.
                    reportTask.scheduledDelayed(this, period);
                }
            };
            reportCommandMap.put(period, command);
            start(period);
        }
    }

    /**
     * The container of the given class added through addReportContainer, or null when none was.
     */
    public <T extends StatisticDataContainerInterface> T getContainer(Class<T> type) {
        if (taskMap == null) return null;
        for (Map<String, StatisticDataContainerInterface> containers : taskMap.values()) {
            for (StatisticDataContainerInterface container : containers.values()) {
                // Returns the first match in HashMap iteration order, which is unspecified when
                // several containers share a type.
                if (type.isInstance(container)) {
                    return type.cast(container);
                }
            }
        }
        return null;
    }

    private void postData(Object reportContext, long period) {
        if (reportContext == null) return;
        if (taskMap == null || taskMap.isEmpty() || !taskMap.containsKey(period)) return;
        Map<String, StatisticDataContainerInterface> map = taskMap.get(period);
        for (Entry<String, StatisticDataContainerInterface> entry : map.entrySet()) {
            String url = entry.getKey();
            StatisticDataContainerInterface container = entry.getValue();
            String jsonPostData = container.getAsJson(reportContext, reportProperty);
            // A missing URL or an empty report releases any models marked for this context, so the
            // next run can send them.
            if(FP.empty(url) || FP.empty(jsonPostData)) {
                container.onReportFail(reportContext);
                continue;
            }
            container.submitRequest(reportContext, url, jsonPostData);
        }
    }

    private void onPostSuc(Object reportContext) {
        if (reportContext == null) return;
        StatisticDataContainer.instance().onReportSuc(reportContext);
    }

    private void onPostFail(Object reportContext) {
        if (reportContext == null) return;
        StatisticDataContainer.instance().onReportFail(reportContext);
    }

    public void setReportProperty(AbstractReportProperty reportProperty) {
        this.reportProperty = reportProperty;
    }
}
