/*
 * Empty final class with no members, so it holds nothing.
 */
package com.lanvibex.video.yplayer;

public final class YPlayerConstants {
}
