/*
 * Runtime-retained class annotation whose value lists notification names. It defaults to an empty
 * array, and @Inherited makes subclasses of an annotated class report it too.
 */
package com.yy.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>注释在类上标识要注册的凉饭通知名称。</p>
 *
 */
@Retention(RetentionPolicy.RUNTIME)@Target(ElementType.TYPE)@Inherited public @interface RegisterNotifications {
	String[] value() default {};
}
