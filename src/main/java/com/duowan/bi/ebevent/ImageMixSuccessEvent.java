package com.duowan.bi.ebevent;

/**
 * EventBus event without data: an image mix was made.
 */
public class ImageMixSuccessEvent {
}
