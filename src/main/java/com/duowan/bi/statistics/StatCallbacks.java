/*
 * Holds fifteen method-free interfaces nested in one class; being nested interfaces they are
 * implicitly static and are referenced as StatCallbacks.NameMarker, and implementing one adds a
 * type without any methods.
 */
package com.duowan.bi.statistics;

// Empty marker interfaces kept together in one class
public class StatCallbacks {

    public interface KiloMarker {}

    public interface EchoMarker {}

    public interface AlphaMarker {}

    public interface MikeMarker {}

    public interface NovemberMarker {}

    public interface JuliettMarker {}

    public interface IndiaMarker {}

    public interface CharlieMarker {}

    public interface OscarMarker {}

    public interface HotelMarker {}

    public interface LimaMarker {}

    public interface FoxtrotMarker {}

    public interface GolfMarker {}

    public interface BravoMarker {}

    public interface DeltaMarker {}
}
