package com.duowan.bi.ebevent;

/**
 * EventBus event without data: the daily sign-in succeeded.
 */
public class SignInSuccessEvent {
}
