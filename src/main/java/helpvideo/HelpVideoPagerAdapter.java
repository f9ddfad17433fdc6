/*
 * Splits a help text into title and body pages once, in the constructor, and serves those pages to
 * the pager through the base adapter.
 */
package helpvideo;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import onboarding.HelpPagerAdapter;
import uk.co.dalsanor.learn2.help.ui.HelpVideoFragment;

/**
 * Help pages made from a help text: one page per paragraph (paragraphs are separated by a blank
 * line), its first line the title and the rest the text. No help video files ship with the app, so
 * the pages have no video. In a test session the pages are the help for that kind of session.
 */
public class HelpVideoPagerAdapter extends HelpPagerAdapter {

    private final List<String[]> pages = new ArrayList<>();
    private final boolean inTestSession;

    public HelpVideoPagerAdapter(Fragment host, CharSequence helpText, boolean inTestSession) {
        super(host);
        this.inTestSession = inTestSession;
        // Null or blank help text gives no pages, so getCount is 0.
        String text = helpText != null ? helpText.toString().trim() : "";
        if (!text.isEmpty()) {
            // The separator may hold spaces or tabs between the two newlines; "Start\nTap
            // go.\n\nEnd" gives two paragraphs.
            for (String paragraph : text.split("\\n\\s*\\n")) {
                String p = paragraph.trim();
                int newline = p.indexOf('\n');
                // A one-line paragraph has no title line, so it becomes the body, titled "Help" in
                // a test session and left untitled otherwise.
                String title = newline < 0 ? (inTestSession ? "Help" : "") : p.substring(0, newline).trim();
                String body = newline < 0 ? p : p.substring(newline + 1).trim();
                pages.add(new String[]{title, body});
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        String[] page = pages.get(position);
        // No video path is passed; the title and body come from the pair stored for this position.
        return HelpVideoFragment.newInstance(null, page[0], page[1]);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
