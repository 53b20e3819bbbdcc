/*
 * Stand-in for the vivo push SDK, which can't be had here: a plain stand-in that lets the code
 * run. It registers nothing and receives no pushes.
 */
package com.vivo.push;

/** Told the result of turning push on or off (0 is success). */
public interface IPushActionListener {
    void onStateChanged(int state);
}
