/*
 * Anything that exposes a non-null identifier of type T.
 */
package ru.selrezo.modulessystem.global.map

interface Snowflake<out T : Any> {
    val id: T
}
