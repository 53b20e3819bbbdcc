/*
 * Declares a final, package-private subclass of ddf.minim.i that adds no members.
 */
package com.bytedance.bdtracker;

final class AudioEffectAdapter extends ddf.minim.i {
}
