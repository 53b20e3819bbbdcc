package kotlinx.coroutines.experimental.channels

/**
 * @param receiver current channel.
 * @param other an other channel to be combined with current.
 * @param transform a function for combining two elements.
 * */
internal suspend fun <E, R, V> ProducerScope<V>.zipChannels(
    receiver: ReceiveChannel<E>,
    other: ReceiveChannel<R>,
    transform: (E, R) -> V
) {
    // Nested finally blocks cancel both channels on any exit, normal or by exception; receiver is
    // cancelled before other.
    try {
        val otherIterator = other.iterator()
        try {
            val iterator = receiver.iterator()
            while (iterator.hasNext()) {
                val xElement = iterator.next()
                if (!otherIterator.hasNext()) {
                    break
                } else {
                    val yElement = otherIterator.next()
                    // send suspends until the consumer takes the value, pacing reads.
                    send(transform(xElement, yElement))
                }
            }

        } finally {
            receiver.cancel()
        }
    } finally {
        other.cancel()
    }
}
