/*
 * Initialization contract plus a static Registry that holds one shared implementation; the slot
 * starts null until setInstance is called.
 */
package com.bytedance.bdtracker;


public interface Initializable {

    boolean initialize();

    boolean isInitialized();

    class Registry {

        public static Initializable instance = null;

        public static void setInstance(Initializable initializable) {
            instance = initializable;
        }

        public static Initializable getInstance() {
            return instance;
        }
    }
}
