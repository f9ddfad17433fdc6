/*
 * Robolectric tests of the mp3 URLs that two voice-over resolvers build for the parts of a
 * question. Each expected URL is the voiceovers_base_url string plus the "en/" folder chosen in
 * setUp.
 */
package app.voiceover2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.prometric.odtt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.dalsanor.learn2.AppPreferences;
import uk.co.dalsanor.learn2.CaseStudyQuestion;
import uk.co.dalsanor.learn2.TheoryCaseStudy;
import uk.co.dalsanor.learn2.TheoryQuestion;

@RunWith(RobolectricTestRunner.class)
public class MediaVoiceOverNamingTest {

    private Context context;
    private String base;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The language has to be set before base is built and before the resolvers run, because
        // the URLs include it.
        AppPreferences.setVoiceoverLanguageId(context, "en");
        base = context.getString(R.string.voiceovers_base_url) + "en/";
    }

    /**
     * Gives either question type the same reference "AB 12", unique id "123" and three answers
     * with one of them correct.
     */
    private static <T extends TheoryQuestion> T fill(T q) {
        q.setQuestionId("AB 12");
        q.setUniqueId("123");
        q.setAnswer1("Slow down");
        q.setAnswer2("Speed up");
        q.setAnswer3("Stop");
        q.setAnswerCount(3);
        q.setCorrectAnswerCount(1);
        return q;
    }

    @Test
    public void theoryResolverNamesEachPartFromTheReference() {
        TheoryVoiceOverResolver resolver = new TheoryVoiceOverResolver(context);
        TheoryQuestion q = fill(new TheoryQuestion());

        // The space in "AB 12" is dropped from the file name. Part 2048 gives _Q, 1 gives _A1, and
        // 4 gives _A3.
        assertEquals(base + "AB12_Q.mp3", resolver.buildUrl(q, null, 2048));
        assertEquals(base + "AB12_A1.mp3", resolver.buildUrl(q, null, 1));
        assertEquals(base + "AB12_A3.mp3", resolver.buildUrl(q, null, 4));
        // The explanation part (verdict dialog) has its own file.
        assertEquals(base + "AB12_R.mp3", resolver.buildUrl(q, null, 32768));
    }

    @Test
    public void theoryResolverNamesTheCaseStudyPartFromTheStudy() {
        TheoryCaseStudy study = new TheoryCaseStudy();
        study.setUniqueId("CS7");
        CaseStudyQuestion q = fill(new CaseStudyQuestion());
        q.setCaseStudy(study);

        // Part 16384 is named from the case study's unique id, wrapped in URL-encoded braces %7b
        // and %7d.
        assertEquals(base + "%7bCS7%7d.mp3", new TheoryVoiceOverResolver(context).buildUrl(q, null, 16384));
    }

    @Test
    public void simpleResolverNamesPartsFromTheId() {
        SimpleVoiceOverResolver resolver = new SimpleVoiceOverResolver(context);
        TheoryQuestion q = fill(new TheoryQuestion());

        // This resolver names files from the unique id 123 with an upper-case EN suffix. Part 2
        // gives -B, 8192 gives -F, 32768 gives -R, and 2048 gives no letter.
        assertEquals(base + "123-B-EN.mp3", resolver.buildUrl(q, null, 2));
        assertEquals(base + "123-F-EN.mp3", resolver.buildUrl(q, null, 8192));
        assertEquals(base + "123-R-EN.mp3", resolver.buildUrl(q, null, 32768));
        assertEquals(base + "123-EN.mp3", resolver.buildUrl(q, null, 2048));
    }
}
