/*
 * The private constructor prevents instances; only the class object itself is ever referenced.
 */
package com.duowan.bi.proto;

/**
 * Shared tag of the emoticon (doutu) requests: they are sent with DoutuRequest.class.hashCode() as
 * their tag, so HttpRequests.cancelByTag with it cancels them together.
 */
public final class DoutuRequest {

    private DoutuRequest() {
    }
}
