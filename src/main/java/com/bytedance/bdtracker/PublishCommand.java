/*
 * Topic command created with code 6. Its response and error handlers only delegate to
 * TopicCommand, and toString returns a fixed label.
 */
package com.bytedance.bdtracker;

public final class PublishCommand extends TopicCommand {
    public PublishCommand() {
        super(6);
    }

    @Override
    protected final void handleResponse(com.vivo.push.g commandMsg) {
        super.handleResponse(commandMsg);
    }

    @Override
    protected final void handleError(com.vivo.push.g commandMsg) {
        super.handleError(commandMsg);
    }

    /**
     * 返回协议的字串表示
     */
    @Override
    public final String toString() {
        return "OnPublishCommand";
    }
}
