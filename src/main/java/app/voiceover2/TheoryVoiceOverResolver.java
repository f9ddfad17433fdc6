/*
 * Turns a theory question and a part bitmask into a file name, then into a URL under the base URL
 * and language folder. Answer parts are named after the answer's code, case-study parts after the
 * case study's id, and other parts after the question reference plus a part code. Unlike
 * SimpleVoiceOverResolver, an answer file name does not include the question id.
 */
package app.voiceover2;

import android.content.Context;

import java.util.Arrays;

import uk.co.dalsanor.imagitechlibrary.util.BitmaskUtils;
import quiz.Question;
import uk.co.dalsanor.learn2.CaseStudyQuestion;
import uk.co.dalsanor.learn2.TheoryQuestion;

public class TheoryVoiceOverResolver extends VoiceOverUrlResolver {

    /**
     * Lower-case answer codes; an answer's file is named by the matching entry here.
     */
    public static final String[] ANSWER_CODES = {"true", "false", "a", "b", "c", "d", "e", "f"};

    public TheoryVoiceOverResolver(Context context) {
        super(context);
    }

    private String getQuestionId(TheoryQuestion question) {
        return question.getReference();
    }

    @Override
    public String buildUrl(TheoryQuestion input, Void param, Integer part) {
        // Spaces are removed from the reference, so "AB 12" becomes "AB12". part must not be null
        // because it is unboxed to int for buildFileName.
        String questionId = getQuestionId(input).replaceAll(" ", "");
        return buildUrlForFile(this.buildFileName(part, questionId, input));
    }

    public String buildFileName(int part, String questionId, Question item) {
        String[] answerCodes = item.getAnswerCodes();
        // The first of flags 1, 2, 4, 8, 16 and 8192 selects an index into the question's own
        // answer codes. For example, codes {"C","A","B","D"} with part 2 pick "A", which sits at
        // position 2 in ANSWER_CODES, giving "a.mp3".
        if (BitmaskUtils.hasBits(part, 8223)) {
            int i = -1;
            if (BitmaskUtils.hasFlag(part, 1)) {
                i = 0;
            } else if (BitmaskUtils.hasFlag(part, 2)) {
                i = 1;
            } else if (BitmaskUtils.hasFlag(part, 4)) {
                i = 2;
            } else if (BitmaskUtils.hasFlag(part, 8)) {
                i = 3;
            } else if (BitmaskUtils.hasFlag(part, 16)) {
                i = 4;
            } else if (BitmaskUtils.hasFlag(part, 8192)) {
                i = 5;
            }

            i = indexOfAnswerCode(answerCodes[i]);
            // A code not found in ANSWER_CODES falls through to the case-study and reference-based
            // names below.
            if (i >= 0) {
                return ANSWER_CODES[i] + ".mp3";
            }

        }

        if (BitmaskUtils.hasFlag(part, 16384) && item instanceof CaseStudyQuestion) {
            // "%7b" and "%7d" are percent-encoded braces, so the name is the case study id inside
            // braces, already escaped for the URL.
            return "%7b" + ((CaseStudyQuestion) item).getCaseStudy().getUniqueId() + "%7d" + ".mp3";
        }

        // The explanation part (32768) gives a name such as "AB12_R.mp3"; with no known part bit
        // it is "AB12_.mp3".
        return questionId + "_" + this.getPartCode(part) + ".mp3";
    }

    public String buildUrlForFile(String fileName) {
        return this.getBaseUrl() + this.getLanguage() + "/"
                + fileName;
    }

    /**
     * Matches ignoring case and returns the position in ANSWER_CODES, so "TRUE" gives 0.
     */
    private int indexOfAnswerCode(String code) {
        for (String answerCode : ANSWER_CODES) {
            if (answerCode.equalsIgnoreCase(code)) {
                return Arrays.asList(ANSWER_CODES).indexOf(answerCode);
            }
        }

        return -1;
    }

    /**
     * The checks run in a fixed order, so a part with both 2048 and 1 set yields "Q", and a part
     * with none of the listed flags yields "".
     */
    protected String getPartCode(int part) {
        if (BitmaskUtils.hasFlag(part, 2048)) {
            return "Q";
        }

        if (BitmaskUtils.hasFlag(part, 1)) {
            return "A1";
        }

        if (BitmaskUtils.hasFlag(part, 2)) {
            return "A2";
        }

        if (BitmaskUtils.hasFlag(part, 4)) {
            return "A3";
        }

        if (BitmaskUtils.hasFlag(part, 8)) {
            return "A4";
        }

        if (BitmaskUtils.hasFlag(part, 16)) {
            return "A5";
        }

        if (BitmaskUtils.hasFlag(part, 8192)) {
            return "A6";
        }

        if (BitmaskUtils.hasFlag(part, 32768)) {
            return "R";
        }

        return "";
    }
}
