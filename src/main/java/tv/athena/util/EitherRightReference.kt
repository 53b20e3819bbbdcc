/*
 * Function object bound to an Either receiver that takes one argument and returns
 * receiver.right(p1), while reporting the name, owner and JVM signature of Either.right.
 */
package tv.athena.util

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class EitherRightReference(receiver: Either) : FunctionReference(1, receiver), (Any?) -> Any? {
    override val name: String get() = "right"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Either::class.java)

    /**
     * JVM descriptor of right: it takes an Object and returns Either$Right.
     */
    override fun getSignature(): String = "right(Ljava/lang/Object;)Ltv/athena/util/Either\$Right;"

    override fun invoke(p1: Any?): Either.Right {
        return (this.receiver as Either).right(p1)
    }
}
