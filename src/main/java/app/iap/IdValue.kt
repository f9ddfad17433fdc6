/*
 * Sealed id holder whose equality and hash depend only on the integer id, ignoring subclass.
 */
package app.iap

sealed class IdValue(val id: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IdValue) return false

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id
    }

}
