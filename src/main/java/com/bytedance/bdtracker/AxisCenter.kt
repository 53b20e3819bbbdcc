/*
 * Lazily creates one service object per requested class and caches it in a concurrent map.
 * getService reads the map without locking, and on a miss locks on the class object and checks
 * again. It then loads a class named after the requested one with a "$$AxisBinder" suffix and has
 * it build the instance. If the instance implements Initializable2, it calls init() before storing
 * it. Any exception, including a builder that is missing or returns null, is logged and makes the
 * call return null.
 */
package com.bytedance.bdtracker

import android.util.Log
import java.util.concurrent.ConcurrentHashMap

class AxisCenter {
    companion object {
        private val instances = ConcurrentHashMap<Class<*>, Any>()
        fun <T> getService(clazz: Class<T>): T? {
            var result: Any? = instances[clazz]
            if (result == null) {
                synchronized(clazz) {
                    try {
                        // The second lookup under the lock stops two threads that both missed from
                        // building and initialising the service twice.
                        result = instances[clazz]
                        if (result == null) {
                            val builder =
                                Class.forName("${clazz.canonicalName}\$\$AxisBinder").newInstance()
                            //通过建造者模式，统一制造对象
                            result = (builder as? AxisPointBuilder<T>)?.buildAxisPoint(clazz)
                            (result as? Initializable2)?.init()
                            instances[clazz] = result!!
                        }
                    } catch (ex: Exception) {
                        Log.e("AxisCenter", "newInstance Axis Service fail, " + ex)
                        return null
                    }
                }
            }
            return result as T?
        }
    }
}
