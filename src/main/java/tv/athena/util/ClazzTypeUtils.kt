/*
 * getCallResponseType defers to TypeUtils.getParameterType, so a non-generic return type throws
 * IllegalArgumentException, just as a bad service interface does.
 */
package tv.athena.util

import java.lang.reflect.Type

/**
 * Checks on service interfaces handed to IHttpService.create.
 */
object ClazzTypeUtils {

    @JvmStatic
    fun <T> validateServiceInterface(service: Class<T>) {
        if (!service.isInterface) {
            throw IllegalArgumentException("API declarations must be interfaces.")
        }
        // getInterfaces lists only directly declared super-interfaces, and the interface check
        // above runs first.
        if (service.interfaces.isNotEmpty()) {
            throw IllegalArgumentException("API interfaces must not extend other interfaces.")
        }
    }

    /** The T of a method returning IRequest<T> (or another single-argument wrapper). */
    @JvmStatic
    fun getCallResponseType(returnType: Type): Type = TypeUtils.getParameterType(returnType)
}
