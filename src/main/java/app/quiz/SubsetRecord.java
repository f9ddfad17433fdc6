/*
 * Holds a unique id and a subset mask for XML mapping through the Simple XML framework, where the
 * mask can be read from either of two element names. Equality and the hash code combine the mask
 * and the id.
 */
package app.quiz;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementUnion;

import uk.co.dalsanor.imagitechlibrary.UniquelyIdentifiable;
import uk.co.dalsanor.mathete.model.Guid;

/**
 * A record of which subset mask was used.
 */
public class SubsetRecord implements UniquelyIdentifiable{

    @Element(name = "UniqueID", required = true)
    protected Guid uniqueId;

    /**
     * Either element name fills the same field when the record is read.
     */
    @ElementUnion({
            @Element(name = "SubsetMask", required = true),
            @Element(name = "Mask", required = true)
    })
    protected int subsetMask;

    public SubsetRecord() {
        this.uniqueId = new Guid();
        // The mask stays at -1 until one is set.
        this.subsetMask = -1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SubsetRecord)) return false;

        SubsetRecord that = (SubsetRecord) o;

        if (subsetMask != that.subsetMask) return false;
        return uniqueId != null ? uniqueId.equals(that.uniqueId) : that.uniqueId == null;

    }

    public int getSubsetMask() {
        return subsetMask;
    }

    @Override
    public int hashCode() {
        int result = uniqueId != null ? uniqueId.hashCode() : 0;
        result = 31 * result + subsetMask;
        return result;
    }

    public String getUniqueId() {
        // Exposes the id as the Guid's string form.
        return uniqueId.toString();
    }

    public void setSubsetMask(int subsetMask) {
        this.subsetMask = subsetMask;
    }

    public void setUniqueId(String uniqueId) {
        // Writes the value into the existing Guid instead of replacing the Guid object.
        this.uniqueId.setValue(uniqueId);
    }
}
