package com.bytedance.sdk.openadsdk.core;

/*
 * Stand-in for the ByteDance (Pangle) ad SDK's internal component holder (minified name m), which
 * can't be had here. The ad SDK is not set up in this build: b() (start the SDK's components) does
 * nothing and the component getters give null, "not running".
 */
public class m {

    /** A running SDK component that can be stopped or cleared. */
    public interface Component {
        void a();

        void b();
    }

    /** Starts the SDK's components; nothing to start here. */
    public static void b() {
    }

    public static Component c() {
        return null;
    }

    public static Component e() {
        return null;
    }

    public static Component h() {
        return null;
    }
}
