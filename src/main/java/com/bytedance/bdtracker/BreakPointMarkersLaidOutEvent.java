package com.bytedance.bdtracker;

/**
 * Posted on the Sly bus (ke1) once the record-screen clip preview has laid out its break-point
 * markers. Carries no data.
 */
public class BreakPointMarkersLaidOutEvent implements Marker {
}
