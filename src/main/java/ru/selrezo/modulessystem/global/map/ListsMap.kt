/*
 * A HashMap of lists in which add creates the list for a key on first use, and removeValue drops
 * the key once its list empties.
 */
package ru.selrezo.modulessystem.global.map

class ListsMap<K, V> : HashMap<K, ArrayList<V>>() {

    fun add(key: K, value: V) {
        computeIfAbsent(key) { ArrayList() }.add(value)
    }

    fun getList(key: K): List<V> = this[key] ?: emptyList()

    fun removeValue(key: K, value: V) {
        this[key]?.let {
            it.remove(value)
            if (it.isEmpty()) remove(key)
        }
    }

    fun allValues(): List<V> = this.values.flatten()
}
