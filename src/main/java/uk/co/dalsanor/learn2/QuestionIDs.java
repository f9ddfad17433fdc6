/*
 * Holds a list of Guid values read from XML and carries them between Android components as a
 * Parcelable. The XML root is QuestionIDs, and its entries may be named QuestionID or GUID.
 * Writing to a Parcel stores the list as a typed list. The private constructor reads it back into
 * a fresh list with Guid.CREATOR, so the two must stay in step. Equality and hash code depend only
 * on the list.
 */
package uk.co.dalsanor.learn2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;

import uk.co.dalsanor.mathete.model.Guid;

@Root(name = "QuestionIDs", strict = false)
public class QuestionIDs implements Parcelable {

    /**
     * Both entry names feed the same list, so a document mixing QuestionID and GUID elements
     * yields one combined list in document order; required=false lets either name be absent.
     */
    @ElementListUnion({
            @ElementList(entry = "QuestionID", inline = true, required = false),
            @ElementList(entry = "GUID", inline = true, required = false)
    })
    public List<Guid> guids;

    public QuestionIDs() {
        guids = new ArrayList<>();
    }

    /**
     * Every value is followed by a comma, the last one included, so values "a" and "b" give "a,b,"
     * and an empty list gives "". A null argument or null list throws NullPointerException.
     */
    public static String toCommaSeparatedString(QuestionIDs questionIDs) {
        StringBuilder sb = new StringBuilder();
        for (Guid guid : questionIDs.getGuids()) {
            sb.append(guid.getValue());
            sb.append(",");
        }
        return sb.toString();
    }

    public List<Guid> getGuids() {
        return guids;
    }

    public void setGuids(List<Guid> guids) {
        this.guids = guids;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof QuestionIDs))
            return false;
        QuestionIDs other = (QuestionIDs) obj;
        // A null list equals only another null list; otherwise List.equals compares the elements
        // in order.
        if (guids == null) {
            if (other.guids != null)
                return false;
        } else if (!guids.equals(other.guids))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses only the list, matching equals, so equal objects hash alike.
        result = prime * result + ((guids == null) ? 0 : guids.hashCode());
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Uses each Guid's own toString with a trailing ", " after every item; a null list throws
        // here.
        for (Guid guid : guids) {
            sb.append(guid);
            sb.append(", ");
        }
        return sb.toString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the only thing written, so the Parcel constructor must read exactly one typed
        // list.
        dest.writeTypedList(this.guids);
    }

    private QuestionIDs(Parcel in) {
        // readTypedList fills an existing list, so it must be created before the call.
        this.guids = new ArrayList<>();
        in.readTypedList(this.guids, Guid.CREATOR);
    }

    public static final Parcelable.Creator<QuestionIDs> CREATOR = new Parcelable.Creator<QuestionIDs>() {
        @Override
        public QuestionIDs createFromParcel(Parcel source) {
            return new QuestionIDs(source);
        }

        @Override
        public QuestionIDs[] newArray(int size) {
            return new QuestionIDs[size];
        }
    };
}
