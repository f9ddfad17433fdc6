/*
 * Builds the list of theory questions in the inherited answers field while the object is being
 * constructed. fillList picks one loading path from the session strategy's type and from the
 * selection strategy's type and arguments. The paths read the question, case-study and paper
 * tables, run raw SQL on the application database, or parse an exam paper set from a raw resource.
 * Case-study questions are wrapped or replaced by CaseStudyQuestion objects linked to their case
 * study. Ordinary selections go through queryQuestions, which can spread a requested count across
 * categories in proportion to their sizes. loadCaseStudyMix and loadCaseStudyBatch build on
 * whatever answers already holds.
 */
package uk.co.dalsanor.learn2;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;
import android.util.TimingLogger;

import app.quiz.AnswerList;
import app.quiz.QuestionProgress;

import com.prometric.odtt.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import loader.BaseLoader;
import exam.ExamPaper;
import exam.ExamPaperSet;
import exam.ExamSection;
import exam.ExamSectionRule;

import uk.co.dalsanor.imagitechlibrary.GeneralUtils;
import uk.co.dalsanor.imagitechlibrary.IDbTable;
import uk.co.dalsanor.imagitechlibrary.util.BitmaskUtils;
import uk.co.dalsanor.mathete.model.Guid;
import timber.log.Timber;

/**
 * Generates a list of questions.
 */
public class QuestionListLoader extends AnswerList<TheoryQuestion> {
    private final Context context;
    /**
     * Supplies the three tables. Several loaders fetch the case-study table from it again and cast
     * it to CaseStudyTable to reach getQuestions.
     */
    private ExtendedDbTables repositoryFactory;
    private final IDbTable<TheoryQuestion> questionTable;
    private final IDbTable<TheoryCaseStudy> caseStudyTable;
    private final IDbTable<TheoryQuestionPaper> paperTable;
    private final SessionStrategy sessionStrategy;
    /**
     * Read once from sessionStrategy. When it is null, fillList returns without setting answers.
     */
    private final QuestionSelectionStrategy selectionStrategy;
    private final Long userId;
    /**
     * Progress subquery scoped to the subscription. Only the default branch of queryQuestions
     * joins it, to count views and correct answers per question.
     */
    private final QuerySource progressQuery;
    private String tag;

    /**
     * Loads questions by unique id and keeps the requested order. An id may carry a "cs-" prefix,
     * which is stripped before the query. Questions requested with the prefix become
     * CaseStudyQuestion objects if a case study lists them. For example, [q2, cs-q7, q1] comes
     * back as q2, q7 wrapped with its case study, then q1.
     */
    private void loadQuestionsByUniqueIds(List<String> questionIds) {
        List<TheoryQuestion> questions = new ArrayList<>();
        int questionCount = questionIds.size();
        final List<String> unsortedIds = new ArrayList<>(questionCount);
        // Query in batches of at most 600 ids.
        for (int i = 0; i < questionCount; ) {
            StringBuilder qBuilder = new StringBuilder("unique_id IN (");
            List<String> batchArgs = new ArrayList<>();
            int end = Math.min(questionCount, i + 600);
            for (; i < end; i++) {
                String q = questionIds.get(i).replaceFirst(
                        "^cs-", "");
                // The stripped id is both the bound argument and the key used later for sorting.
                qBuilder.append("?");
                batchArgs.add(q);
                // Commas go only between placeholders, so a batch of three gives "unique_id IN
                // (?,?,?)".
                if (i < end - 1)
                    qBuilder.append(",");
                unsortedIds.add(q);
            }
            qBuilder.append(")");
            String criteria = qBuilder.toString();
            Cursor cursor = questionTable.query(criteria, batchArgs.toArray(new String[0]), null);
            questions.addAll(questionTable.readAll(cursor));
        }

        // Rows come back in the database's own order. Sorting against the stripped ids restores
        // the order of the request.
        Collections.sort(questions, (q1, q2) -> compareByListOrder(unsortedIds, q1, q2));
        CaseStudyTable caseStudyTable =
                (CaseStudyTable) repositoryFactory.getCaseStudyTable();
        Cursor cursor = caseStudyTable.query(null, null, null);
        List<TheoryCaseStudy> caseStudies =
                caseStudyTable.readAll(cursor);
        // With no case studies, every question stays an ordinary TheoryQuestion.
        if (caseStudies != null && caseStudies.size() > 0) {
            for (TheoryQuestion question : questions) {

                String qId = question.getUniqueId();
                // An id found unchanged in the request was asked for as an ordinary question. Only
                // ids that arrived with the "cs-" prefix fail this test and go on to be matched
                // against case studies.
                if (questionIds.contains(qId)) {
                    continue;
                }

                for (TheoryCaseStudy caseStudy : caseStudies) {
                    List<Guid> guids = caseStudy.getQuestionIDs().getGuids();
                    for (Guid guid : guids) {
                        String csqGuid = guid.toString();
                        if (!csqGuid.equals(qId)) {
                            continue;
                        }

                        CaseStudyQuestion csq =
                                new CaseStudyQuestion(question);
                        csq.setCaseStudy(caseStudy);
                        // set swaps the element in place without changing the size, so list order
                        // and the running loop are kept.
                        questions.set(questions.indexOf(question), csq);
                    }
                }
            }
        }
        answers = questions;
    }

    /**
     * Looks up each id with findByName in the given order. It then replaces each question that a
     * case study lists with the matching CaseStudyQuestion from that case study's getQuestions.
     */
    private void loadQuestionsWithCaseStudies(List<String> uniqueIds) {
        ArrayList<TheoryQuestion> questions = new ArrayList<>();

        for (String uuid : uniqueIds)
            questions.add(
                    questionTable.findByName(uuid));
        CaseStudyTable caseStudyTable =
                (CaseStudyTable) repositoryFactory.getCaseStudyTable();
        Cursor cursor = caseStudyTable.query(null, null, null);
        List<TheoryCaseStudy> caseStudies =
                caseStudyTable.readAll(cursor);
        if (caseStudies != null) {
            for (TheoryCaseStudy caseStudy : caseStudies) {
                String qIds = QuestionIDs.toCommaSeparatedString(
                        caseStudy.getQuestionIDs());
                Iterator<TheoryQuestion> iterator = questions.iterator();
                while (iterator.hasNext()) {
                    TheoryQuestion question = iterator.next();
                    // contains here tests for a substring of the comma-joined id list, so it only
                    // narrows the search. The unique-id equality check below decides the
                    // replacement.
                    if (!qIds.contains(question.getUniqueId()))
                        continue;
                    List<CaseStudyQuestion> caseStudyQuestions =
                            caseStudyTable.getQuestions(caseStudy);
                    for (CaseStudyQuestion caseStudyQuestion : caseStudyQuestions) {
                        if (caseStudyQuestion.getUniqueId().equals(question.getUniqueId())) {
                            questions.set(questions.indexOf(question), caseStudyQuestion);
                        }
                    }

                }
            }
        }
        answers = questions;
    }

    /**
     * Replays a recorded session. It reads the progress rows with this session_id, sorts them by
     * session order, and loads their questions in that order with case studies attached. sessionId
     * is a long, so the concatenated criteria is always numeric.
     */
    private void loadSessionQuestions(long sessionId) {
        IDbTable<QuestionProgress> progressTable = ((LearnApplicationBase)
                context.getApplicationContext()).getDataComponent().getDataAccess()
                .getQuestionProgressTable();
        Cursor cursor = progressTable.query(
                "session_id=" + sessionId, null, null);
        List<QuestionProgress> progresses = progressTable.readAll(cursor);
        Collections.sort(progresses, (p1, p2) -> compareBySequence(p1, p2));

        List<String> uniqueIds = new ArrayList<>(progresses.size());
        for (QuestionProgress progress : progresses)
            uniqueIds.add(progress.getQuestionId());
        loadQuestionsWithCaseStudies(uniqueIds);
    }

    /**
     * Sorts by position in requestedOrder. With order [b, a], b is at 0 and a at 1, so b comes
     * first. An id not in the list gets -1 and sorts ahead of all found ids. Indices range from -1
     * to the list size, so the subtraction cannot overflow.
     */
    private static int compareByListOrder(List<String> requestedOrder,
                                          TheoryQuestion q1,
                                          TheoryQuestion q2) {
        int i1 = requestedOrder.indexOf(q1.getUniqueId());
        int i2 = requestedOrder.indexOf(q2.getUniqueId());
        return i1 - i2;
    }

    /**
     * Ascending session order, so the earliest-shown question comes first.
     */
    private static int compareBySequence(QuestionProgress p1,
                                         QuestionProgress p2) {
        return p1.getSessionOrder() - p2.getSessionOrder();
    }

    private void setPaperQuestions(TheoryQuestionPaper paper) {
        answers = paper.getQuestions();
    }

    /**
     * Load a list of questions in the specified mode, with an optional
     * set of parameters.
     */
    public QuestionListLoader(Context context,
                              SessionStrategy sessionStrategy,
                              Long userId,
                              ExtendedDbTables repositoryFactory) {
        // The list is built during construction, so answers is ready when the constructor returns.
        // fillList runs last because the loaders read every field assigned above.
        super();
        this.context = context;
        this.repositoryFactory = repositoryFactory;
        this.userId = userId;
        questionTable = repositoryFactory.getQuestionTable();
        caseStudyTable = this.repositoryFactory.getCaseStudyTable();
        paperTable = this.repositoryFactory.getPaperTable();
        this.sessionStrategy = sessionStrategy;
        selectionStrategy = sessionStrategy.getSelectionStrategy();
        // A null user maps to subscription -1 for the progress query.
        long subscriptionId = userId != null ? userId : -1;
        progressQuery = new SubscriptionQuerySource(subscriptionId);

        final String tag = QuestionListLoader.class.getSimpleName();
        Timber.d("Timing start");
        // TimingLogger writes its splits only when VERBOSE logging is enabled for the tag.
        TimingLogger logger = new TimingLogger(tag, "fillList");
        fillList();
        logger.addSplit("fillList");
        logger.dumpToLog();
    }

    protected void fillList() {
        if (selectionStrategy == null)
            return;
        Bundle arguments = selectionStrategy.getArguments();
        int strategyType = selectionStrategy.getStrategyType();
        int sessionType = sessionStrategy.getType();
        boolean isCpcRestricted = FeatureFlags.isCpcRestricted(context);

        // Strategy 5 is tested first, so page keys win over any session type.
        if (strategyType == 5) {
            ArrayList<String> pages = arguments.getStringArrayList("page_keys");
            loadQuestionsByUniqueIds(pages);
        } else if (sessionType == 1 && !isCpcRestricted) {
            loadPracticeCaseStudy();
        } else if (sessionType == 2) {
            if (isCpcRestricted)
                loadCaseStudyBatch();
            else {
                if (FeatureFlags.isEnabledByDefault())
                    loadExamQuestions();
                else
                    loadCaseStudyMix();
            }
        } else if (strategyType == 2) {
            // The strategy 2, 4 and 6 branches read arguments without a null check, so those
            // strategies need a bundle.
            String paperId = arguments.getString("paperId");
            loadPaper(paperId);
        }
        else if (strategyType == 4)
            loadQuestionsWithCaseStudies(
                    arguments.getStringArrayList("question_ids"));
        else if (strategyType == 6)
            loadSessionQuestions(arguments.getLong("sessionId"));
        else {
            // Restricted users get a named case study, or else a flagged or least-attempted one.
            // Everyone else gets a plain selection of the requested size.
            if (isCpcRestricted) {
                String caseStudyId = null;
                if (arguments != null)
                    caseStudyId = arguments.getString("caseStudyId");
                if (caseStudyId != null)
                    loadCaseStudy(caseStudyId);
                else {
                    loadFlaggedOrRandomCaseStudy(arguments);
                }
            } else {
                selectQuestions(arguments, strategyType);
            }
        }
    }

    /**
     * Shuffles the paper's ordinary questions and puts its case-study questions after them in
     * paper order. For example, [N1, C1, N2, C2] becomes a shuffled N1/N2 followed by C1, C2.
     */
    public void loadPaper(String paperName) {
        TheoryQuestionPaper paper =
                paperTable.findByName(paperName);
        try {
            setPaperQuestions(paper);
        } catch (Exception e) {
            Timber.e(e);
        }

        final List<TheoryQuestion> questions = paper.getQuestions();
        List<TheoryQuestion> normalQuestions = new ArrayList<>();
        List<TheoryQuestion> caseStudyQuestions = new ArrayList<>();

        for (TheoryQuestion q : questions)
            if (q instanceof CaseStudyQuestion)
                caseStudyQuestions.add(q);
            else
                normalQuestions.add(q);

        Collections.shuffle(normalQuestions);
        // The list returned by getQuestions is cleared and refilled in place. The filtered copies
        // above hold the elements in the meantime.
        questions.clear();
        questions.addAll(normalQuestions);
        questions.addAll(caseStudyQuestions);
        answers = questions;
    }

    /**
     * Fills a session up to the type filter's default level: one case study's questions, with
     * ordinary questions making up the rest. For example, a level of 50 and a 5-question case
     * study give 45 ordinary questions plus 5. If the vehicle type is not accepted, or no case
     * study matches the subset, a plain selection is made instead.
     */
    public void loadCaseStudyMix() {
        // An unaccepted vehicle type falls back to a plain selection of the requested size, with
        // no case study.
        TypeFilter typeFilter = ((MyApplication) context.getApplicationContext()).createTypeFilter();
        if (!typeFilter.accepts(VehicleTypeResolver.getVehicleType(context))) {
            selectQuestions(null, 0);
            return;
        }

        CaseStudyTable caseStudyTable =
                (CaseStudyTable) repositoryFactory.getCaseStudyTable();

        int subsetMask = AppPreferences.getSubsetMask(context);
        // Official CGI videos first, then least attempted.
        final String officialVideoOrder = "   (CASE WHEN " + "cs" + "." + "video_type" + "='" +
                "tvtCGIOfficial" + "' THEN 1" +
                " ELSE 0 END)";
        // The LEFT JOIN leaves attempted_count NULL for case studies never attempted. SQLite sorts
        // NULL first in ascending order, so after official videos those come before attempted
        // ones. & binds tighter than >, so a row qualifies when it shares any bit with the user's
        // mask: mask 5 matches 4 but not 2.
        String order = "SELECT cs.* FROM case_studies AS cs   LEFT JOIN case_study_progress AS csp" +
                "       ON cs.unique_id=csp.case_study_id WHERE subset_mask&?>0 ORDER BY " +
                officialVideoOrder + " DESC, csp.attempted_count ASC, RANDOM() LIMIT 1;";

        String[] selectionArgs = new String[]{
                Integer.toString(subsetMask)};
        SQLiteDatabase db = ((MyApplication) context.getApplicationContext())
                .getDataComponent().getWritableDatabase();
        Cursor cursor = db.rawQuery(order, selectionArgs);
        // No matching case study falls back to a plain selection.
        if (!cursor.moveToFirst()) {
            cursor.close();
            selectQuestions(null, 0);
            return;
        }
        final TheoryCaseStudy selectedCaseStudy =
                caseStudyTable.fromCursor(cursor);
        cursor.close();

        List<CaseStudyQuestion> csQuestions =
                caseStudyTable.getQuestions(selectedCaseStudy);
        int questionCount = csQuestions.size();
        int totalQuestionCount = typeFilter.getDefaultLevel();
        // Null arguments with strategy 0 send queryQuestions to its category split. If the case
        // study has at least as many questions as the level, the count passed is zero or less, and
        // queryQuestions then applies no limit.
        queryQuestions(null, 0,
                totalQuestionCount - questionCount);

        // The case-study questions come after the ordinary ones, so they close the session.
        answers.addAll(csQuestions);
    }

    public String getTag() {
        return tag;
    }

    private void loadPracticeCaseStudy() {
        // The practice case study's id comes from a string resource.
        TheoryCaseStudy caseStudy =
                caseStudyTable.findByName(
                        context.getString(
                                R.string.practice_case_study_id));
        List<CaseStudyQuestion> questions =
                ((CaseStudyTable) caseStudyTable).getQuestions(caseStudy);
        answers = new ArrayList<>(questions);
    }

    /**
     * When flagged is set, loads every flagged question in the subset in random order. Each one is
     * wrapped and linked to the first case study in the subset that lists it. Questions with no
     * such case study are logged and kept unlinked. Otherwise loads one case study, least
     * attempted first with random ties. If no row matches in either branch, answers is left
     * unchanged.
     */
    private void loadFlaggedOrRandomCaseStudy(Bundle arguments) {
        int subsetMask = AppPreferences.getSubsetMask(context);
        boolean isFlagged = arguments != null &&
                arguments.getBoolean("flagged");
        String sql;
        String[] args = { Integer.toString(subsetMask) };

        if (isFlagged) {
            sql = "SELECT " +
                    "q" +
                    ".* FROM " +
                    "question_state" +
                    " AS " +
                    "qp" +
                    "   LEFT JOIN " +
                    "theory_questions" +
                    " AS " +
                    "q" +
                    "       ON " +
                    "q" +
                    "." +
                    "unique_id" +
                    "=" +
                    "qp" +
                    "." + "question_id" +
                    " WHERE " +
                    "subset_mask&?>0 " +
                    "   AND " +
                    "qp" +
                    "." +
                    "flagged" +
                    "=1 ORDER BY RANDOM();";

            SQLiteDatabase db = ((LearnApplicationBase) context.getApplicationContext())
                    .getDataComponent().getWritableDatabase();
            Cursor cursor = db.rawQuery(sql, args);

            if (cursor != null && cursor.moveToFirst()) {
                List<TheoryQuestion> questions = questionTable.readAll(cursor);
                cursor.close();
                List<TheoryQuestion> csQuestions = new ArrayList<>();
                // Only case studies in the same subset are searched for a link.
                Cursor caseStudyCursor = caseStudyTable.query("subset_mask&?>0",
                        args, null);
                List<TheoryCaseStudy> caseStudies = caseStudyTable.readAll(caseStudyCursor);
                for (TheoryQuestion question : questions) {
                    CaseStudyQuestion csQuestion = new CaseStudyQuestion(question);
                    TheoryCaseStudy ourCaseStudy = null;
                    for (TheoryCaseStudy caseStudy : caseStudies) {
                        // Stops scanning once a case study has been found for this question.
                        if (ourCaseStudy != null)
                            break;
                        for (Guid guid : caseStudy.questionIds.guids)
                            if (guid.getValue().equals(question.getUniqueId())) {
                                ourCaseStudy = caseStudy;
                                break;
                            }
                    }
                    if (ourCaseStudy != null) {
                        csQuestion.setCaseStudy(ourCaseStudy);
                    } else
                        Timber.w("Couldn't find case study for %s",
                                question.getUniqueId());
                    csQuestions.add(csQuestion);
                }

                answers = csQuestions;
            } else if (cursor != null)
                cursor.close();
        } else {
            sql = "SELECT " +
                    "cs" + ".*, " +
                    "csp" +
                    ".* FROM " +
                    "case_studies" +
                    " AS " +
                    "cs" +
                    "   LEFT JOIN " +
                    "case_study_progress" +
                    " AS " +
                    "csp" +
                    "       ON " +
                    "cs" +
                    "." + "unique_id" + "=" +
                    "csp" +
                    "." + "case_study_id" +
                    " WHERE " +
                    "subset_mask&?>0 ORDER BY " +
                    "csp" + "." +
                    "attempted_count" + " ASC, " +
                    "RANDOM() LIMIT 1;";
            SQLiteDatabase db = ((LearnApplicationBase) context.getApplicationContext())
                    .getDataComponent().getWritableDatabase();
            Cursor cursor = db.rawQuery(sql, args);

            if (cursor != null && cursor.moveToFirst()) {
                TheoryCaseStudy caseStudy = caseStudyTable.fromCursor(cursor);
                cursor.close();
                List<CaseStudyQuestion> questions =
                        ((CaseStudyTable) caseStudyTable).getQuestions(caseStudy);
                answers = new ArrayList<>(questions);
            } else if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Loads every question of the named case study.
     */
    private void loadCaseStudy(String caseStudyId) {
        CaseStudyTable caseStudyTable =
                (CaseStudyTable) repositoryFactory.getCaseStudyTable();
        TheoryCaseStudy caseStudy = caseStudyTable.findByName(caseStudyId);
        List<CaseStudyQuestion> questions = caseStudyTable.getQuestions(caseStudy);
        answers = new ArrayList<>(questions);
    }

    /**
     * Fills the session from whole case studies, least attempted first with random ties, until the
     * type filter's default level is reached. It then trims questions evenly across the chosen
     * case studies.
     */
    private void loadCaseStudyBatch() {
        String order = "SELECT " + "cs" + ".*, " +
                "csp" + ".*" +
                " FROM " + "case_studies" + " AS " + "cs" +
                "   LEFT JOIN " + "case_study_progress" + " AS " + "csp" +
                "       ON " + "cs" + "." + "unique_id" + "=" + "csp" + "." + "case_study_id" +
                " WHERE " + "subset_mask&?>0" + "  ORDER BY " +
                "csp" + "." + "attempted_count" + " ASC, RANDOM();";
        ConfigStore databaseHelper = ((LearnApplicationBase)
                context.getApplicationContext()).getDataComponent();

        // Get all case studies in order.
        int subsetMask = AppPreferences.getSubsetMask(context);
        String[] selectionArgs = new String[]{
                Integer.toString(subsetMask)};
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(order, selectionArgs);

        // Questions are appended to any answers already present, in a list of their own: the first
        // case study's list stays as it is for the trim below.
        List<TheoryQuestion> caseStudyQuestions = this.answers != null ? this.answers : new ArrayList<>();
        // Keeps each case study's own list in pick order so the trim can index into it. 7 is only
        // the starting capacity.
        List<List<TheoryQuestion>> csQuestionsList = new ArrayList<>(7);
        int totalQuestionCount = ((MyApplication) context.getApplicationContext())
                .createTypeFilter().getDefaultLevel();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The loop stops once the count reaches the level, so the last case study added
                // can push the total past it.
                do {
                    TheoryCaseStudy caseStudy = caseStudyTable.fromCursor(cursor);
                    List<CaseStudyQuestion> csQuestions =
                            ((CaseStudyTable) caseStudyTable).getQuestions(caseStudy);
                    List<TheoryQuestion> questions = new ArrayList<>(csQuestions);
                    csQuestionsList.add(questions);

                    if (caseStudyQuestions == null)
                        caseStudyQuestions = questions;
                    else
                        caseStudyQuestions.addAll(questions);
                } while (caseStudyQuestions.size() < totalQuestionCount &&
                        cursor.moveToNext());
            }
            cursor.close();
        }

        int questionCount = caseStudyQuestions.size();
        // For example, with level 50 and case studies of 20, 20 and 15 there are 55 questions. The
        // first pass removes the last question of each, leaving 52. The second pass removes the
        // second-last of the first two and stops mid-pass at 50.
        if (questionCount > totalQuestionCount) {
            int needToRemove = questionCount - totalQuestionCount;
            Timber.d("Need to remove %d questions to get down to %d",
                    needToRemove, totalQuestionCount);
            int traverseStart = 0;

            // Trim from the end of each case study in turn.
            while (caseStudyQuestions.size() > totalQuestionCount) {
                for (int i = 0; i < csQuestionsList.size() && caseStudyQuestions.size() > totalQuestionCount; i++) {
                    List<TheoryQuestion> list = csQuestionsList.get(i);

                    // traverseStart counts finished passes, so each pass removes the next question
                    // from the end of every case study. A case study with no questions left is
                    // skipped.
                    if (traverseStart >= list.size())
                        continue;
                    TheoryQuestion question = list.get(list.size() - traverseStart - 1);
                    // remove drops the question from the combined list only. The per-case-study
                    // list stays whole, so later passes can index it from the end.
                    caseStudyQuestions.remove(question);
                    Timber.d("Removed question [%s] from case study [%s]",
                            question.getUniqueId(),
                            ((CaseStudyQuestion) question).getCaseStudy().getUniqueId());
                }
                traverseStart++;
            }
        }
        // subList returns a view backed by the combined list, capped at the level.
        this.answers = caseStudyQuestions.subList(0,
                Math.min(totalQuestionCount, caseStudyQuestions.size()));
    }

    /**
     * Parses the exam paper set from a raw resource and takes the first paper of the section
     * matching the subset. For each rule it draws that rule's count of distinct ids at random,
     * then loads those questions by external_id and shuffles them. Any exception leaves an empty
     * list.
     */
    private void loadExamQuestions() {
        TypeFilter typeFilter = ((MyApplication) context.getApplicationContext()).createTypeFilter();
        final int subsetMask = AppPreferences.getSubsetMask(context);
        BaseLoader<ExamPaperSet> paperSetLoader =
                new BaseLoader<ExamPaperSet>(
                        context,
                        ExamPaperSet.class) {
                    @Override
                    public void onLoad() {
                        // onLoad opens the raw resource and hands the stream to parse.
                        InputStream input = QuestionListLoader.this.context.getResources()
                                .openRawResource(R.raw.todtt_papers);
                        parse(input);
                    }
                };

        List<TheoryQuestion> questions;
        try {
            paperSetLoader.load();
            List<ExamSection> sections = paperSetLoader.getResult().sections;
            String sectionName = null;
            ExamSection selectedSection = null;
            // Pick the first section matching the selected subset.
            for (ExamSection section : sections) {
                sectionName = section.getName();
                // Section names map to mask bits BW 1, AM 2, C 4 and D 8. With mask 6, both AM and
                // C qualify, and whichever appears first in the file is chosen.
                if (sectionName.equals("BW") && BitmaskUtils.hasFlag(subsetMask, 1)
                        || sectionName.equals("AM") && BitmaskUtils.hasFlag(subsetMask, 2)
                        || sectionName.equals("C") && BitmaskUtils.hasFlag(subsetMask, 4)
                        || sectionName.equals("D") && BitmaskUtils.hasFlag(subsetMask, 8)
                ) {
                    selectedSection = section;
                    break;
                }
            }
            // If no section matches, selectedSection is null. The exception this throws is caught
            // below, leaving an empty list.
            ArrayList<ExamPaper> paperSet = selectedSection.getPapers();
            ExamPaper paper = paperSet.get(0);
            Timber.d(paper.toString());

            List<String> questionIDs = new ArrayList<>();
            StringBuilder sb = new StringBuilder();
            Random rand = new Random();
            List<ExamSectionRule> sectionRules = paper.getRules();

            for (ExamSectionRule rule : sectionRules) {
                List<String> categoryQuestions = GeneralUtils.split(rule.questionIds);
                int questionCount = categoryQuestions.size();

                int repeatCount = rule.getCount();
                for (int i = 0; i < repeatCount; i++) {
                    String questionId;
                    // Redraws until the id is unused. Ids drawn by earlier rules count too, so no
                    // id is chosen twice.
                    do
                        questionId = categoryQuestions.get(rand.nextInt(questionCount));
                    while (questionIDs.contains(questionId));
                    questionIDs.add(questionId);
                    sb.append("external_id=?");
                    final int limit = typeFilter.getDefaultLevel();
                    // The separator is skipped once the id count reaches the default level. When
                    // the rules' counts add up to that level, the last term therefore has no
                    // trailing OR.
                    if (questionIDs.size() < limit)
                        sb.append(" OR ");
                }
            }
            Timber.d("questionIDs for exam: %s", questionIDs.toString());
            String selection = sb.toString();

            Timber.d("selection: %s", selection);
            // Each external_id=? term binds the id at the same position in questionIDs.
            Cursor cursor = questionTable.query(selection,
                    questionIDs.toArray(new String[0]),
                    null);
            questions = questionTable.readAll(cursor);
            Collections.shuffle(questions);
        } catch (Exception e) {
            Timber.e(e, "Couldn't load exam");
            questions = new ArrayList<>();
        }

        Timber.d(paperSetLoader.toString());
        answers = questions;
    }

    private void selectQuestions(Bundle arguments,
                                 int strategyType) {
        // Uses the size the selection strategy asks for.
        queryQuestions(arguments, strategyType, selectionStrategy.getRequestedSize());
    }

    /**
     * Selects ordinary (non-case-study) questions in the user's subset. A questionCount of zero or
     * less means no limit. The result replaces answers.
     */
    private void queryQuestions(Bundle arguments,
                                int strategyType,
                                int questionCount) {
        SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        ConfigStore userDatabase =
                ((LearnApplicationBase) context.getApplicationContext()).getDataComponent();

        // The two placeholders are bound from selectionArgs in the order added below: subset mask,
        // then the excluded category.
        qBuilder.appendWhere("subset_mask&?>0 AND category<>?");
        int subsetMask = AppPreferences.getSubsetMask(context);

        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(Integer.toString(subsetMask));
        selectionArgs.add("Case Study");

        int flagged = (arguments != null &&
                arguments.getBoolean("flagged", false))
                ? 1 : 0;

        String queryTableName;
        String orderBy;
        String groupBy;
        String[] projection;
        // Session type 3 reads the plain table, with no grouping and SQLite's default order.
        // Flagged reads flagged questions in random order. Any other case joins progress and puts
        // the least-correct questions first.
        if (sessionStrategy.type == 3) {
            queryTableName = "theory_questions AS q";
            orderBy = null;
            groupBy = null;
            projection = null;
        } else if (flagged != 0) {
            queryTableName = "question_state" + " AS " + "qs" + "  LEFT JOIN " +
                    "theory_questions" + " AS " + "q" + " ON " +
                    "qs" + "." + "question_id" + "=" + "q" + "." + "unique_id";
            projection = new String[]{"q.*"};
            qBuilder.appendWhere("AND flagged=1");
            orderBy = "RANDOM()";
            groupBy = null;
        } else {
            // GROUP BY q.unique_id turns the join rows into one row per question. total() gives
            // 0.0 rather than NULL when a question has no progress rows, so unseen questions sort
            // alongside never-correct ones at the front of "correct ASC".
            queryTableName = "theory_questions AS q LEFT JOIN " + progressQuery.getProgressQuery() +
                    " AS qp  ON qp.question_unique_id=q.unique_id";
            projection = new String[]{"q.*", "qp.question_unique_id",
                    "count(question_unique_id) AS viewed",
                    "total(qp.correct) AS correct"};
            orderBy = "correct ASC,RANDOM()";
            groupBy = "q.unique_id";
        }
        qBuilder.setTables(queryTableName);

        if (strategyType == 0 && arguments != null) {
            String[] categories = arguments.getStringArray("categories");
            if (categories != null) {
                // Exactly one category is accepted. "All" adds no filter, and any other name is
                // bound as the third argument.
                if (categories.length != 1) {
                    throw new UnsupportedOperationException("Cannot select multiple categories yet.");
                }
                if (!categories[0].equals("All")) {
                    qBuilder.appendWhere(" AND category = ?");
                    selectionArgs.addAll(Arrays.asList(categories));
                }
                SQLiteDatabase db = userDatabase.getReadableDatabase();
                String[] whereArgs = selectionArgs.toArray(new String[0]);
                String limitBy = questionCount > 0 ? Integer.toString(questionCount) : null;
                // buildQuery only produces the SQL for the log. The query itself runs through
                // qBuilder.query.
                String sql = qBuilder.buildQuery(projection, null,
                        groupBy, null, orderBy, limitBy);
                Timber.d(sql);
                Cursor cursor = qBuilder.query(
                        db, projection, null,
                        whereArgs, groupBy, null, orderBy, limitBy);
                answers = questionTable.readAll(cursor);
                return;
            }
        }

        SQLiteDatabase db = userDatabase.getReadableDatabase();
        String[] countArgs = new String[]{
                Integer.toString(subsetMask),
                "Case Study"
        };
        // This total is the denominator for category ratios. category<>? also excludes rows whose
        // category is NULL.
        long totalCount = DatabaseUtils.longForQuery(db,
                "SELECT count(_id) FROM theory_questions WHERE subset_mask&?>0 AND category<>?",
                countArgs);
        Cursor cursor = db.rawQuery("SELECT category, count(category) FROM theory_questions" +
                " WHERE subset_mask&?>0 AND category<>? GROUP BY category;", countArgs);

        // The proportional split is used only for unflagged selections of a set size with at least
        // one category.
        boolean handleMultipleCategories =
                flagged == 0 && questionCount > 0 && cursor != null && cursor.getCount() > 0;

        // Entering this branch needs at least one category row, so totalCount is at least 1 and
        // the division below is defined.
        if (handleMultipleCategories) {
            int categoryTotal = cursor.getCount();
            Map<String, Float> categoryRatios = new HashMap<>(categoryTotal);
            Map<String, Integer> categoryCounts = new HashMap<>(categoryTotal);
            int totalRecorded = 0;
            if (cursor.moveToFirst()) {
                if (!cursor.isFirst())
                    cursor.moveToFirst();

                do {
                    String categoryName = cursor.getString(
                            cursor.getColumnIndexOrThrow("category"));
                    // For example, 200 questions split 100/60/40 give ratios 0.5, 0.3 and 0.2.
                    float categoryPercentage = (float) cursor.getInt(
                            cursor.getColumnIndexOrThrow("count(category)")) / totalCount;
                    categoryRatios.put(categoryName, categoryPercentage);
                    int totalCategoryCount;
                    // Offline-only exams use fixed per-category counts, which total 68. A category
                    // without a count throws, and the exception leaves this method.
                    if (sessionStrategy.getMode() == PracticeType.EXAM && FeatureFlags.isOfflineOnly()) {
                        // Fixed number of questions per category.
                        Map<String, Integer> hometies = new HashMap<>();
                        hometies.put("Rules of the road", 30);
                        hometies.put("Road signs, signals and markings", 30);
                        hometies.put("Controls of the vehicle", 8);
                        Integer fixedCount = hometies.get(categoryName);
                        if (fixedCount == null)
                            throw new IllegalArgumentException("Cannot find Topscore category count" +
                                    " for " + categoryName);
                        totalCategoryCount = fixedCount;
                    } else
                        totalCategoryCount = (int) Math.max(Math.floor(categoryPercentage * questionCount), 1.0);
                    totalRecorded += totalCategoryCount;
                    categoryCounts.put(categoryName, totalCategoryCount);

                } while (cursor.moveToNext());
            }
            cursor.close();

            final Set<Map.Entry<String, Integer>> entrySet = categoryCounts.entrySet();
            // Give any remainder to the largest category.
            if (totalRecorded < questionCount) {
                // For example, 10 requested over three equal categories gives 3 each, leaving 1.
                // That one goes to the largest category, giving 4, 3 and 3. On ties, the first
                // entry in HashMap iteration order wins.
                Map.Entry<String, Integer> entry = null;
                int max = 0;
                for (Map.Entry<String, Integer> e : entrySet) {
                    Integer count = e.getValue();
                    if (count > max) {
                        max = count;
                        entry = e;
                    }
                }
                if (entry != null) {
                    int newValue = entry.getValue() + (questionCount - totalRecorded);
                    // setValue writes through to categoryCounts.
                    entry.setValue(newValue);
                }
            }

            List<TheoryQuestion> questions = new ArrayList<>(totalRecorded);
            for (Map.Entry<String, Integer> e : entrySet) {
                Integer value = e.getValue();
                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                builder.setTables(queryTableName);
                // Uses the tables, projection, grouping and ordering chosen above, so the
                // least-correct-first order holds within each category.
                builder.appendWhere("subset_mask&?>0 AND category = ?");
                String[] args = new String[]{
                        Integer.toString(subsetMask),
                        e.getKey()
                };
                String limit = Integer.toString(value);
                String sql = builder.buildQuery(
                        projection,
                        null,
                        groupBy,
                        null,
                        orderBy,
                        limit);
                Timber.d(sql);
                Cursor categoryCursor = builder.query(db,
                        projection,
                        null,
                        args,
                        groupBy,
                        null,
                        orderBy,
                        limit);
                questions.addAll(questionTable.readAll(categoryCursor));
            }

            Collections.shuffle(questions);
            // Counts can overshoot through the one-per-category minimum or the fixed exam counts.
            // The shuffled list is then cut to the requested size as a detached copy.
            answers = questionCount < questions.size() ?
                    new ArrayList<>(questions.subList(0, questionCount)) : questions;
        } else {
            if (cursor != null)
                cursor.close();
            // The warning appears only when the proportional split was expected.
            if (flagged == 0 && questionCount > 0)
                Timber.w("Couldn't get list of categories and count for category ratio selection. Falling back to standard random selection.");
            String[] whereArgs = selectionArgs.toArray(new String[0]);

            final String limitBy = questionCount > 0 ?
                    Integer.toString(questionCount) : null;
            Cursor questionCursor = qBuilder.query(db, projection, null,
                    whereArgs, groupBy, null, orderBy, limitBy);
            answers = questionTable.readAll(questionCursor);
        }
    }
}
