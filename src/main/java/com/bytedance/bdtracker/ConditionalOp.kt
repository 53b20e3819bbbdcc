/*
 * Conditional add step: checkCondition returns null when condition yields true, else the
 * condition-false marker.
 */
package com.bytedance.bdtracker

class ConditionalOp protected constructor() : AbstractChainNode.CondAddOp(null) {
    lateinit var condition: RunnableBlock

    override fun checkCondition(affected: AbstractChainNode): Any? {
        return if (condition.invoke() as Boolean) null else ChainNodeMarkers.getConditionFalse()
    }
}
