/*
 * Tags fields with a required migration statement, kept in bytecode but not readable by
 * reflection.
 */
package tv.athena.annotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FIELD)
annotation class DatabaseMigration (
    /**
     * Database migration statement
     */
    val migration: String
)
