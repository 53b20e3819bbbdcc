package tv.athena.util.image

@Deprecated("old stuff")
object Bootstrap {

    interface Initializer {

        /**
         * Created when [BEGIN] is computed.
         */
        object Instance

        companion object {
            /**
             * Evaluated once when the companion is first loaded, which forces Instance to
             * initialize at that point.
             */
            val BEGIN = computeBegin()
            private fun computeBegin(): Boolean {
                // Touching Instance sets off its initialization
                val i = Instance
                return true
            }
        }
    }
}
