/*
 * Registry that maps service interface classes to ServiceLifecycle instances. Instances come
 * either from explicit registerService calls or, the first time getService is called for an
 * interface listed in the static name table, from reflective creation, which registers the new
 * instance and then inits it with the app context. init and stop walk the registration list in
 * insertion order and forward the call to each registered instance. The public methods that touch
 * the collections synchronize on the manager, and getInstance lazily creates one shared manager.
 */
package com.bi.basesdk.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bi.baseapi.service.ServiceLifecycle;
import com.bi.baseapi.service.expose.IExposeService;
import com.bi.baseapi.service.objectbox.IObjectBoxService;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServiceManager implements ServiceLifecycle {

    /**
     * Interface-to-implementation class names; only these interfaces can be created on demand by
     * getService.
     */
    private static final Map<Class<? extends ServiceLifecycle>, String> serviceImplNames;
    /**
     * Keeps registration order for init and stop. A class registered twice appears twice here
     * while the map keeps only the latest instance, so that instance is reached twice.
     */
    private List<Class<? extends ServiceLifecycle>> registeredServiceClasses;
    private Map<Class<? extends ServiceLifecycle>, ServiceLifecycle> serviceInstances;
    private static ServiceManager instance;

    static {
        serviceImplNames = new HashMap();
        serviceImplNames.put(IExposeService.class, "com.bi.minivideo.expose.ExposeServiceImpl");
        serviceImplNames.put(IObjectBoxService.class, "com.bi.minivideo.objectbox.ObjectBoxServiceImpl");
    }

    public ServiceManager() {
        this.registeredServiceClasses = new ArrayList();
        this.serviceInstances = new HashMap();
    }

    /**
     * Loads the named class and calls its no-argument constructor. It registers the result on the
     * shared manager, not on the caller. Any listed failure is printed and nothing is registered,
     * so the lookup that follows finds null.
     */
    private static <T extends ServiceLifecycle> void createService(Class<T> clazz, String implClassName) {
        if (clazz != null && !TextUtils.isEmpty(implClassName)) {
            try {
                Class<?> implClass = Class.forName(implClassName);
                Object instance = implClass.newInstance();
                getInstance().registerService(clazz, clazz.cast(instance));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for interfaces missing from the table or whose creation failed.
     */
    private <T extends ServiceLifecycle> ServiceLifecycle getOrCreateService(Class<T> serviceClass) {
        String serviceImplName = serviceImplNames.get(serviceClass);
        if (FP.empty(serviceImplName)) {
            return null;
        } else {
            createService(serviceClass, serviceImplName);
            ServiceLifecycle service = this.serviceInstances.get(serviceClass);
            if (service == null) {
                return null;
            } else {
                // A service created lazily after the manager's own init still gets init, using the
                // app context from BasicConfig.
                service.init(BasicConfig.getInstance().getAppContext());
                return service;
            }
        }
    }

    @Override
    public synchronized void stop() {
        Iterator iterator = this.registeredServiceClasses.iterator();

        while (iterator.hasNext()) {
            Class<? extends ServiceLifecycle> registeredServiceClass = (Class) iterator.next();
            ServiceLifecycle registeredService = this.serviceInstances.get(registeredServiceClass);
            registeredService.stop();
        }

    }

    /**
     * Double-checked creation: the unsynchronized check skips the lock once the instance exists,
     * and the inner check stops two threads that both saw null from each creating a manager.
     */
    public static final ServiceManager getInstance() {
        if (instance == null) {
            synchronized (ServiceManager.class) {
                if (instance == null) {
                    instance = new ServiceManager();
                }
            }
        }

        return instance;
    }

    @Override
    public synchronized void init(@NonNull Context context) {
        Iterator iterator = this.registeredServiceClasses.iterator();

        while (iterator.hasNext()) {
            Class<? extends ServiceLifecycle> registeredService = (Class) iterator.next();
            ServiceLifecycle register = this.serviceInstances.get(registeredService);
            register.init(context);
        }

    }

    public synchronized <T extends ServiceLifecycle> void registerService(Class<T> clazz, T serviceLifecycle) {
        Log.d("ServiceManager", "register():" + serviceLifecycle);
        this.registeredServiceClasses.add(clazz);
        this.serviceInstances.put(clazz, serviceLifecycle);
    }

    /**
     * On a miss it falls through to on-demand creation. The cast to T is unchecked and relies on
     * registerService having stored a matching type.
     */
    public synchronized <T extends ServiceLifecycle> T getService(Class<T> clazz) {
        Log.d("ServiceManager", "obtains():" + clazz);
        ServiceLifecycle serviceLifecycle = this.serviceInstances.get(clazz);
        if (serviceLifecycle == null) {
            serviceLifecycle = this.getOrCreateService(clazz);
        }

        return (T) serviceLifecycle;
    }
}
