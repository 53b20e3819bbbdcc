package com.bytedance.bdtracker;

/**
 * Posted on the Sly bus (Sly) once the record-screen clip preview has laid out its break-point
 * markers. Carries no data.
 */
public class BreakPointMarkersLaidOutEvent implements Marker {
}
