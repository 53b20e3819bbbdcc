/*
 * Contract for reporting analytics events: by id alone, with a content string, or with category
 * and action.
 */
package com.dralavo.davinci;

import org.jetbrains.annotations.NotNull;

/**
 * Event 事件接入
 */
public interface EventTracker {

    void onEvent(@NotNull String eventId);

    void onEvent(@NotNull String eventId, @NotNull String content);

    void trackEvent(@NotNull String eventId, @NotNull String category, @NotNull String action);

}
