package tv.athena.annotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * Stored in class files but not visible to runtime reflection.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class DataBaseCreate (
    /**
     * dbName is a database name
     */
    val dbName: String = "demo.db",

    /**
     * version is a database version
     */
    val version: Int = 1
)
