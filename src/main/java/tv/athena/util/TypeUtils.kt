/*
 * getRawType reduces any reflective Type to a Class by recursing into array components and
 * wildcard upper bounds. getParameterType, which ClazzTypeUtils uses for service return types,
 * reads only the first type argument.
 */
package tv.athena.util

import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType

/**
 * Reads generic types: the raw class of a type and the single type argument of a generic one.
 */
object TypeUtils {

    /**
     * Example: List<String>[] gives List[] through an empty array of the component's raw class. A
     * type variable gives Object, and so does ? super X, whose upper bound is Object.
     */
    @JvmStatic
    fun getRawType(type: Type): Class<*> = when (type) {
        is Class<*> -> type
        is ParameterizedType -> type.rawType as Class<*>
        is GenericArrayType -> java.lang.reflect.Array.newInstance(getRawType(type.genericComponentType), 0).javaClass
        is TypeVariable<*> -> Any::class.java
        is WildcardType -> getRawType(type.upperBounds[0])
        else -> throw IllegalArgumentException("Unexpected type: $type")
    }

    /** The type argument of Foo<T> (the upper bound for Foo<out T>). */
    @JvmStatic
    fun getParameterType(type: Type): Type {
        if (type !is ParameterizedType) {
            throw IllegalArgumentException("$type must be parameterized, as Foo<T>")
        }
        // Only the first argument is read, so Map<K, V> gives K.
        val argument = type.actualTypeArguments[0]
        // Example: IRequest<? extends User> gives User, while IRequest<User> gives User directly.
        return if (argument is WildcardType) argument.upperBounds[0] else argument
    }
}
