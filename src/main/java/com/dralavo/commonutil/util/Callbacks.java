/*
 * Groups small generic interfaces used as function types. Consumer takes one argument and returns
 * nothing, ActionCallback produces a result from nothing, and the others map one, two or three
 * arguments to a result. The procedure, marker and base interfaces declare no methods.
 */
package com.dralavo.commonutil.util;

public class Callbacks {

    public interface Consumer<T1> {
        /**
         * 执行方法
         */
        void invoke(T1 arg1);
    }

    public interface ResultCallback<T1, R> {
        /**
         * 执行方法
         */
        R invoke(T1 arg1);
    }

    public interface ActionCallback<R> {
        /**
         * 执行方法
         */
        R invoke();
    }

    public interface Procedure2<T1, T2> {}

    public interface Procedure3<T1, T2, T3> {}

    public interface Procedure1<T1> {}

    public interface ColorSelectFunc<T1, T2, R> {
        /**
         * 执行方法
         */
        R invoke(T1 v1, T2 v2);
    }

    public interface Function3<T1, T2, T3, R> {
        R invoke(T1 arg1, T2 arg2, T3 arg3);
    }

    public interface MarkerA {}

    public interface MarkerB {}

    public interface Function0Base<R> {}

    public interface Function1Base<T1, R> {}
}
