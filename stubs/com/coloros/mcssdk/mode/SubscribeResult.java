/*
 * Stand-in for the OPPO push SDK, which can't be had here: a plain stand-in that lets the code run. It
 * registers nothing and receives no pushes.
 */
package com.coloros.mcssdk.mode;

/** One tag, alias or account of a subscribe call. */
public class SubscribeResult {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
