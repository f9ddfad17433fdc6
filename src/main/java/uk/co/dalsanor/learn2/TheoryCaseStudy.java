/*
 * Represents a case study read from XML by Simple XML. The TheoryCaseStudy element maps optional
 * child elements onto public string fields and a QuestionIDs value, and strict=false lets unknown
 * elements pass. It extends SubsetRecord, whose uniqueId and subsetMask are written and read
 * alongside its own fields in a Parcel. equals and hashCode first defer to the superclass and then
 * cover all six local fields null-safely, and getTitle derives a title from the text.
 */
package uk.co.dalsanor.learn2;

import android.os.Parcel;
import android.os.Parcelable;

import app.quiz.SubsetRecord;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import uk.co.dalsanor.mathete.model.Guid;

@Root(name = "TheoryCaseStudy", strict = false)
public class TheoryCaseStudy extends SubsetRecord implements Parcelable {
    public static final Creator<TheoryCaseStudy> CREATOR = new Creator<TheoryCaseStudy>() {
        @Override
        public TheoryCaseStudy createFromParcel(Parcel in) {
            return new TheoryCaseStudy(in);
        }

        @Override
        public TheoryCaseStudy[] newArray(int size) {
            return new TheoryCaseStudy[size];
        }
    };

    /**
     * Every element is optional, so an absent one leaves its field null; callers must allow null
     * for all six fields.
     */
    @Element(name = "ImageFileName", required = false)
    public String imageFileName;

    @Element(name = "QuestionIDs", required = false)
    public QuestionIDs questionIds;

    @Element(name = "Text", required = false)
    public String text;

    @Element(name = "CaseStudyType", required = false)
    public String caseStudyType;

    @Element(name = "VideoFileName", required = false)
    public String videoFileName;

    @Element(name = "VideoType", required = false)
    public String videoType;

    /**
     * The public no-argument constructor lets the XML library create instances before filling the
     * fields.
     */
    public TheoryCaseStudy() {

    }

    /**
     * Reads in writeToParcel's order: image, question ids, text, uniqueId, subsetMask, case study
     * type, video file, video type. The inherited uniqueId and subsetMask are restored here
     * directly.
     */
    private TheoryCaseStudy(Parcel in) {
        imageFileName = in.readString();
        questionIds = in.readParcelable(QuestionIDs.class.getClassLoader());
        text = in.readString();
        uniqueId = in.readParcelable(Guid.class.getClassLoader());
        subsetMask = in.readInt();
        caseStudyType = in.readString();
        videoFileName = in.readString();
        videoType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * All fields are public or have setters, and all feed equals and hashCode, so an instance must
     * not be changed while it is stored in a hashed collection.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The superclass's comparison must pass before any local field is checked.
        if (!super.equals(o)) return false;

        final TheoryCaseStudy that = (TheoryCaseStudy) o;

        if (imageFileName != null ? !imageFileName.equals(that.imageFileName) : that.imageFileName != null)
            return false;
        if (questionIds != null ? !questionIds.equals(that.questionIds) : that.questionIds != null)
            return false;
        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        if (caseStudyType != null ? !caseStudyType.equals(that.caseStudyType) : that.caseStudyType != null)
            return false;
        if (videoFileName != null ? !videoFileName.equals(that.videoFileName) : that.videoFileName != null)
            return false;
        return videoType != null ? videoType.equals(that.videoType) : that.videoType == null;
    }

    @Override
    public int hashCode() {
        // Starts from super.hashCode, so the hash covers the same state as equals.
        int result = super.hashCode();
        result = 31 * result + (imageFileName != null ? imageFileName.hashCode() : 0);
        result = 31 * result + (questionIds != null ? questionIds.hashCode() : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (caseStudyType != null ? caseStudyType.hashCode() : 0);
        result = 31 * result + (videoFileName != null ? videoFileName.hashCode() : 0);
        result = 31 * result + (videoType != null ? videoType.hashCode() : 0);
        return result;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public QuestionIDs getQuestionIDs() {
        return questionIds;
    }

    public String getText() {
        return text;
    }

    public String getCaseStudyType() {
        return caseStudyType;
    }

    /**
     * A case study has no title column: its title is the first line of its text.
     */
    public String getTitle() {
        if (text == null) {
            return null;
        }
        // Text "Brakes", a newline, then "Check pads" gives "Brakes". Text with no newline is
        // returned whole, and text that starts with a newline gives an empty title.
        int end = text.indexOf('\n');
        return end < 0 ? text : text.substring(0, end);
    }

    public String getVideoFileName() {
        return videoFileName;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public void setQuestionIDs(QuestionIDs questionIds) {
        this.questionIds = questionIds;
    }

    @Override
    public String toString() {
        // Lists only the image, question ids, subset mask, text and id, and ends with a trailing
        // separator.
        return "ImageFileName = " + getImageFileName() +
                ", QuestionIDs = {" + getQuestionIDs() +
                "}, SubsetMask = " + getSubsetMask() +
                ", Text = " + getText() +
                ", UniqueID = " + getUniqueId() +
                ", ";
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCaseStudyType(String caseStudyType) {
        this.caseStudyType = caseStudyType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay in step with the Parcel constructor; flags 0 passes no write flags
        // to the nested parcelables.
        dest.writeString(imageFileName);
        dest.writeParcelable(questionIds, 0);
        dest.writeString(text);
        dest.writeParcelable(uniqueId, 0);
        dest.writeInt(subsetMask);
        dest.writeString(caseStudyType);
        dest.writeString(videoFileName);
        dest.writeString(videoType);
    }

    public void setVideoFileName(String videoFileName) {
        this.videoFileName = videoFileName;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }
}
