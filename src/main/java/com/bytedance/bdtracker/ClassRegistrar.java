package com.bytedance.bdtracker;

import java.util.Iterator;

import org.tritonus.share.TDebug;

public class ClassRegistrar {

    private ClassRegistrar() {
    }


    /**
     * Failures of next() (a provider that cannot be loaded or instantiated) and of the callback are
     * caught and at most logged, so one bad provider does not stop the rest.
     */
    public static void registerClasses(Class providerClass, ClassRegistrar.Callback2 callback) {

        if (TDebug.TraceInit) {
            TDebug.out("TInit.registerClasses(): registering for: " + providerClass);
        }

        Iterator i = java.util.ServiceLoader.load(providerClass).iterator();
        // A null iterator is handled as an empty set of providers.
        while (i != null && i.hasNext()) {
            try {
                Object classFactory = i.next();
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
