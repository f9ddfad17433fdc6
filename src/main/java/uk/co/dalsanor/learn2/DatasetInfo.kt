/*
 * Holds one stored dataset's row id, name and version, with value equality over all three.
 */
package uk.co.dalsanor.learn2

import uk.co.dalsanor.imagitechlibrary.UniquelyIdentifiable

class DatasetInfo(
    private val id: Long,
    val datasetName: String,
    val datasetVersion: Int
) : UniquelyIdentifiable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DatasetInfo) return false

        if (id != other.id) return false
        if (datasetName != other.datasetName) return false
        if (datasetVersion != other.datasetVersion) return false

        return true
    }

    /**
     * Two rows with the same name and version but different ids compare unequal and usually hash
     * differently, because id is part of both.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + datasetName.hashCode()
        result = 31 * result + datasetVersion
        return result
    }

    override fun toString(): String {
        return "DatasetInfo(id=$id, datasetName=$datasetName, datasetVersion=$datasetVersion)"
    }
}
