/*
 * Final class whose only member is an empty nested HolderDefaults class.
 */
package com.duowan.bi.biz.faceclip;

public final class ClipHolder {

    public static class HolderDefaults {
    }
}
