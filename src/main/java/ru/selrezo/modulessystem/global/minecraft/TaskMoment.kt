/*
 * Four moments, before and after both loading and unloading.
 */
package ru.selrezo.modulessystem.global.minecraft

enum class TaskMoment {
    BEFORE_LOAD,
    AFTER_LOAD,
    BEFORE_UNLOAD,
    AFTER_UNLOAD
}
