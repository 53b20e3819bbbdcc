/*
 * A chain-of-responsibility step that processes a component. handle checks the callback for
 * cancellation and then calls process, and each process implementation ends by calling passOn or
 * by reporting an error. passOn gives the component to the next step with the same cancelled flag,
 * and the last step reports onFinish.
 */
package com.yy.bi.videoeditor.component;

import androidx.annotation.NonNull;

public abstract class InputHandler<T extends InputComponent> {
    private InputHandler<T> next;
    public boolean cancelled = false;

    /**
     * 将处理流程连接到下一个流程
     *
     * @param next 下一个流程
     * @return 下一个处理流程
     */
    public InputHandler<T> linkNext(InputHandler<T> next) {
        // Returns the argument, so chains can be built as a.linkNext(b).linkNext(c).
        this.next = next;
        return this.next;
    }

    void passOn(@NonNull T component, ComponentCallback callback) {
        if (callback.isCanceled()) {
            callback.onCancel();
        } else if (this.next != null) {
            this.next.cancelled = this.cancelled;
            this.next.handle(component, callback);
        } else {
            callback.onFinish(component, this, cancelled);
        }
    }

    public final void handle(@NonNull T component, ComponentCallback callback) {
        if (callback.isCanceled()) {
            callback.onCancel();
        } else {
            process(component, callback);
        }
    }

    /**
     * 处理当前环节
     */
    abstract void process(@NonNull T component, ComponentCallback callback);
}
