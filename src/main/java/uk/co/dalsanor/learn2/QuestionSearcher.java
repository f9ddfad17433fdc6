/*
 * Searches the revision questions for a text query, case-insensitively, in each question's text
 * and optionally in its answers. Matches are collected in a set, so a question is kept once even
 * when several answers match. The result is then sorted back into the source's order.
 */
package uk.co.dalsanor.learn2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import uk.co.dalsanor.mathete.model.Guid;

public class QuestionSearcher {

    private final TheoryContentSource source;

    public QuestionSearcher(TheoryContentSource source) {
        this.source = source;
    }

    /**
     * Both sides are lowercased with Locale.ROOT so matching does not depend on the device
     * language. A null field never matches.
     */
    private static boolean matchesQuery(String field, String query) {
        return field != null && field.toLowerCase(java.util.Locale.ROOT).contains(query.toLowerCase(java.util.Locale.ROOT));
    }


    public ArrayList<TheoryQuestion> search(final String rawQuery, boolean includeCaseStudies, boolean includeAnswers) {
        // Surrounding spaces are ignored. A query that is empty after trimming matches every
        // non-null text.
        String query = rawQuery.trim();
        Set<TheoryQuestion> matchingQuestions = new HashSet<>();
        List<TheoryQuestion> questions = source.getRevisionQuestions();
        androidx.collection.SimpleArrayMap<String, TheoryQuestion> questionsLookup = new androidx.collection.ArrayMap<>(questions.size());

        boolean onlyCaseStudyQuestions = includeCaseStudies & false;

        for (TheoryQuestion question: questions) {
            questionsLookup.put(question.getUniqueId(), question);
        }

        if (onlyCaseStudyQuestions) {
            for (TheoryCaseStudy caseStudy : source.getCaseStudies()) {
                if (matchesQuery(caseStudy.getText(), query)) {
                    for (Guid guid : caseStudy.getQuestionIDs().getGuids()) {
                        matchingQuestions.add(questionsLookup.get(guid.getValue()));
                    }
                }
            }
        }

        // Answers are searched only when the question text does not match.
        for (TheoryQuestion question : questions) {
            if (!matchingQuestions.contains(question)) {
                // Search the question text
                if (matchesQuery(question.getText(), query)) {
                    matchingQuestions.add(question);
                } else if (includeAnswers) {
                    // Search the answers for the question
                    for(String answer : question.getAnswers()) {
                        if (matchesQuery(answer, query)) {
                            matchingQuestions.add(question);
                        }
                    }
                }
            }
        }

        ArrayList<TheoryQuestion> result = new ArrayList(matchingQuestions);
        // Restores the source order that the HashSet loses: with questions [A, B, C] and matches
        // {C, A}, the result is [A, C].
        Collections.sort(result, new Comparator<TheoryQuestion>() {
            @Override
            public int compare(TheoryQuestion o1, TheoryQuestion o2) {
                return questions.indexOf(o1) - questions.indexOf(o2);
            }
        });
        return result;
    }
}
