/*
 * Phases of the siege event, kept in EventManager.status.
 */
package ru.selrezo.PmOsadaBoss.core

enum class EventStatus {
    PREPARING,
    MOB_FIGHT,
    BOSS_FIGHT,
    ENDING,
    NOT_STARTED
}
