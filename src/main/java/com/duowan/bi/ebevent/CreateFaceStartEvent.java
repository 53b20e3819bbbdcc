package com.duowan.bi.ebevent;

/**
 * Posted when the float window starts creating a face object.
 */
public class CreateFaceStartEvent {
}
