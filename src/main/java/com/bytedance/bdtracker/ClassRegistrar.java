package com.bytedance.bdtracker;

import java.util.Iterator;

import org.tritonus.share.TDebug;

public class ClassRegistrar {

    private ClassRegistrar() {
    }


    /**
     * Callback failures are caught and at most logged, so one bad provider never stops the rest.
     */
    public static void registerClasses(Class providerClass, ClassRegistrar.Callback2 callback) {

        if (TDebug.TraceInit) {
            TDebug.out("TInit.registerClasses(): registering for: " + providerClass);
        }

        Iterator i = java.util.ServiceLoader.load(providerClass).iterator();
        // A null iterator is handled as an empty set of providers.
        while (i != null && i.hasNext()) {
            Object classFactory = i.next();

            try {
                callback.accept(classFactory);
            } catch (Throwable e) {
                if (TDebug.TraceInit || TDebug.TraceAllExceptions) {
                    TDebug.out(e);
                }
            }
        }
    }

    public interface Callback2 {
        void accept(Object service) throws Exception;
    }
}
