/*
 * Interface that registers with an Application and hands back Activity instances in a mutable
 * ArrayList.
 */
package com.bi.baseapi.app

import android.app.Activity
import android.app.Application

import androidx.annotation.Keep

import java.util.ArrayList

@Keep
interface IActivityLifecycleService {

    fun registerActivityLifecycle(application:Application)

    fun getActivities(): ArrayList<Activity>

}
