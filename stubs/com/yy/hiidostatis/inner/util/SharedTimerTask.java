package com.yy.hiidostatis.inner.util;

import java.util.TimerTask;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: a task for the SDK shared timer.
 * It records nothing remote.
 */
public abstract class SharedTimerTask extends TimerTask {
}
