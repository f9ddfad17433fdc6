/*
 * Maps question papers to and from the theory_papers SQLite table and assembles each paper's full
 * question list when it is read. fromCursor parses the stored guid lists and loads the linked case
 * studies through the case study table. It then builds question wrappers: plain questions come
 * from the application's question finder and case study questions come from CaseStudyTable. Both
 * other tables are reached through the shared helper, which must be a TheoryDbTables.
 */
package uk.co.dalsanor.learn2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.dalsanor.imagitechlibrary.ADbTable;
import uk.co.dalsanor.imagitechlibrary.IBaseDBReferencer;
import uk.co.dalsanor.imagitechlibrary.IDbTable;
import uk.co.dalsanor.mathete.model.Guid;
import uk.co.dalsanor.mathete.model.MVQuestion;
import util.GuidListParser;

public class TheoryPaperTable extends ADbTable<TheoryQuestionPaper> {
	/**
	 * The question lookup is obtained from the application once, in the constructor, and
	 * buildQuestions uses it for every plain question guid.
	 */
	private final LearnApplicationBase.QuestionFinder questionRepository;

	/**
	 * The projection for both lookups; fromCursor reads each name here except _id by column name.
	 */
	public static final String[] COLUMNS = { "_id", "casestudy_ids", "name", "paper_subtypes", "paper_type", "question_ids", "subset_mask", "unique_id" };

	private String tableName = "TheoryPapersTable";

	public TheoryPaperTable(final IBaseDBReferencer owner) {
		super("theory_papers", 1, "unique_id", TheoryQuestionPaper.class, owner);
		Context context = owner.getContext().getApplicationContext();
		// The application context must be a LearnApplicationBase, otherwise this cast throws
		// ClassCastException.
		LearnApplicationBase appComponent = (LearnApplicationBase) context;
		this.questionRepository = appComponent.createQuestionFinder();
	}

	/**
	 * Returns one case study per guid, in guid order, each looked up by unique_id in the case
	 * study table.
	 */
	private List<TheoryCaseStudy> loadCaseStudies(List<Guid> caseStudyGuids) {
		List<TheoryCaseStudy> result = null;
		TheoryDbTables dbTables = (TheoryDbTables) getDbHelper();
		IDbTable<TheoryCaseStudy> caseStudyTable = dbTables.getCaseStudyTable();

		result = new ArrayList<TheoryCaseStudy>(caseStudyGuids.size());

		for (Guid guid : caseStudyGuids) {
			TheoryCaseStudy aCaseStudy = caseStudyTable.findByUniqueId(guid.getValue());
			result.add(aCaseStudy);
		}

		return result;
	}

	@Override
	public void createTable(final SQLiteDatabase database) {

		// If no database is passed in, a writable one is opened from the helper and closed at the
		// end; a database from the caller stays open.
		final SQLiteDatabase db = (database == null) ? getDbHelper().getWritableDatabase() : database;

		final StringBuilder builder = new StringBuilder();

		builder.append("CREATE TABLE IF NOT EXISTS theory_papers (");
		builder.append("_id integer primary key autoincrement, ");
		builder.append("casestudy_ids text, ");
		builder.append("name text not null, ");
		builder.append("paper_subtypes text, ");
		builder.append("paper_type text not null, ");
		builder.append("question_ids text not null, ");
		builder.append("subset_mask text not null, ");
		builder.append("unique_id text not null");
		builder.append(");");

		db.execSQL(builder.toString());

		// The index on unique_id backs findByUniqueId.
		db.execSQL("CREATE INDEX IF NOT EXISTS index_paper_id on theory_papers (unique_id)");

		if (database == null) {
			db.close();
		}
	}

	@Override
	public TheoryQuestionPaper fromCursor(final Cursor cursor) {
		final TheoryQuestionPaper result = new TheoryQuestionPaper();

		result.setName(cursor.getString(cursor.getColumnIndex("name")));

		List<Guid> caseStudyGuids = null;
		List<TheoryCaseStudy> caseStudies = null;

		String caseStudyGuidsString = cursor.getString(cursor.getColumnIndex("casestudy_ids"));
		// A null or empty casestudy_ids column leaves the case study guids and list unset.
		// caseStudies then stays null, so buildQuestions adds plain questions only.
		if (!TextUtils.isEmpty(caseStudyGuidsString)) {
			caseStudyGuids = GuidListParser.parse(caseStudyGuidsString);
			result.setCaseStudyGuids(caseStudyGuids);

			caseStudies = loadCaseStudies(caseStudyGuids);
			result.setCaseStudies(caseStudies);
		}

		result.setPaperSubtypes(cursor.getString(cursor.getColumnIndex("paper_subtypes")));
		result.setPaperType(cursor.getString(cursor.getColumnIndex("paper_type")));

		List<Guid> questionGuids = GuidListParser.parse(cursor.getString(cursor.getColumnIndex("question_ids")));
		result.setQuestionGuids(questionGuids);

		// Needs the case studies loaded above. For example, two question guids and one case study
		// with three questions give a list of five, with the two plain questions first.
		List<TheoryQuestion> questions = buildQuestions(questionGuids, caseStudies);
		result.setQuestions(questions);

		result.setSubsetMask(cursor.getInt(cursor.getColumnIndex("subset_mask")));
		result.setUniqueId(cursor.getString(cursor.getColumnIndex("unique_id")));

		return result;
	}

	@Override
	@Deprecated
	public TheoryQuestionPaper findById(final long id) {
		// Reads one paper from a query on the row id with the full projection, through readOne.
		return readOne(query("_id = ?", new String[] { Long.toString(id) }, COLUMNS));
	}

	@Override
	public TheoryQuestionPaper findByUniqueId(final String uniqueId) {
		// Looks up a paper by its unique_id, the key column given to the constructor.
		return readOne(query(getKeyColumn() + " = ?", new String[] { uniqueId }, COLUMNS));
	}

	@Override
	public ContentValues toContentValues(final TheoryQuestionPaper paper, final ContentValues values) {
		// Both guid lists are formatted up front; a null result leaves that column out of the
		// values.
		final String caseStudyFormat = GuidListParser.format(paper.getCaseStudyGuids());
		final String formatted = GuidListParser.format(paper.getQuestionGuids());

		final String name = paper.getName();
		final String paperSubtypes = paper.getPaperSubtypes();
		final String paperType = paper.getPaperType();
		final int subsetMask = paper.getSubsetMask();
		final String uniqueId = paper.getUniqueId();

		// Only set fields are copied: null strings and a mask of -1 are skipped, and _id is never
		// written.
		if (caseStudyFormat != null) {
			values.put("casestudy_ids", caseStudyFormat);
		}

		if (name != null) {
			values.put("name", name);
		}

		if (paperSubtypes != null) {
			values.put("paper_subtypes", paperSubtypes);
		}

		if (paperType != null) {
			values.put("paper_type", paperType);
		}

		if (formatted != null) {
			values.put("question_ids", formatted);
		}

		if (subsetMask != -1) {
			values.put("subset_mask", subsetMask);
		}

		if (uniqueId != null) {
			values.put("unique_id", uniqueId);
		}

		return values;
	}

	// The list mixes plain and case study question wrappers, so it is kept raw.
	public List<TheoryQuestion> buildQuestions(List<Guid> questionGuids, List<TheoryCaseStudy> caseStudies) {
		final IDbTable<TheoryQuestion> questionTable = ((TheoryDbTables) getDbHelper()).getQuestionTable();
		// Plain questions are added first, in guid order. All case study questions follow them,
		// grouped by case study.
		List result = null;

		result = new ArrayList<TheoryQuestion>(questionGuids.size());

		for (Guid anID : questionGuids) {
			// The question finder resolves each guid against the question table.
			final TheoryQuestion aQuestion = questionRepository.findQuestion(anID.getValue(), questionTable);

			final MVQuestion question = new NonCaseStudyQuestion(aQuestion);
			// computeOrder runs on each plain wrapper before it is added.
			question.computeOrder();
			result.add(question);
		}

		if (caseStudies != null) {
			for (TheoryCaseStudy aCaseStudy : caseStudies) {
				// The case study table must be a CaseStudyTable, because getQuestions is defined
				// there.
				CaseStudyTable dbTable = (CaseStudyTable) ((TheoryDbTables) getDbHelper()).getCaseStudyTable();
				List<CaseStudyQuestion> questions = dbTable.getQuestions(aCaseStudy);

				// A case study that returns a null question list adds nothing.
				if (questions != null) {
					result.addAll(questions);
				}
			}
		}

		return result;
	}
}
