/*
 * Push command whose dispatch casts the message to PushMessage2 and passes a DispatchTask for it
 * to com.vivo.push.d0.b.
 */
package com.bytedance.bdtracker;

/**
 * <p>处理消息下发的命令逻辑</p>
 *
 */
final class PushCommandHandler extends BasePushCommand {

    /**
     * <p>构造函数</p>
     *
     * @param message PushMessage 消息
     */
    PushCommandHandler(com.vivo.push.f0 message) {
        super(message);
    }

    @Override
    protected final void dispatch(com.vivo.push.f0 message) {
        // Throws ClassCastException if the message is not a PushMessage2.
        PushMessage2 pushMessage = (PushMessage2) message;

        com.vivo.push.d0.b(new DispatchTask(this, pushMessage));
    }
}
