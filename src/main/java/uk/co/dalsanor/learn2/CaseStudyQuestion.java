/*
 * Represents a TheoryQuestion that also carries its TheoryCaseStudy and is parceled as the
 * parent's fields followed by the case study. The copy constructor copies the parent question and
 * leaves the case study null until setCaseStudy() is called. The private Parcel constructor reads
 * fields in the same order that writeToParcel() writes them, so the two must stay in step.
 */
package uk.co.dalsanor.learn2;

import android.os.Parcel;
import android.os.Parcelable;

public class CaseStudyQuestion extends TheoryQuestion {

    private TheoryCaseStudy caseStudy;

    public CaseStudyQuestion(TheoryQuestion question) {
        super(question);
    }

    public CaseStudyQuestion() {
    }

    public TheoryCaseStudy getCaseStudy() {
        return caseStudy;
    }

    public void setCaseStudy(TheoryCaseStudy caseStudy) {
        this.caseStudy = caseStudy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null case study is written as a null marker, and reading it back restores null.
        dest.writeParcelable(this.caseStudy, flags);
    }

    private CaseStudyQuestion(Parcel in) {
        super(in);
        this.caseStudy = in.readParcelable(TheoryCaseStudy.class.getClassLoader());
    }

    public static final Parcelable.Creator<CaseStudyQuestion> CREATOR = new Parcelable.Creator<CaseStudyQuestion>() {
        @Override
        public CaseStudyQuestion createFromParcel(Parcel source) {
            return new CaseStudyQuestion(source);
        }

        @Override
        public CaseStudyQuestion[] newArray(int size) {
            return new CaseStudyQuestion[size];
        }
    };
}
