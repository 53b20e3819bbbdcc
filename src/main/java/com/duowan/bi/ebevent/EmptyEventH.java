package com.duowan.bi.ebevent;

/**
 * Carries no data; the type alone is the signal.
 */
public class EmptyEventH {
}
