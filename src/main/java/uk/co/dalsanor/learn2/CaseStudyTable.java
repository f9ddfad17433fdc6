/*
 * Maps case studies to and from the case_studies SQLite table and finds the questions each case
 * study links to. The question links are kept in one comma separated text column: QuestionIDs
 * writes them and readQuestionIds splits them back into Guid objects. getQuestions reaches the
 * question table through the shared helper, which must be a TheoryDbTables. It finds each
 * question's row id by matching unique_id and then loads the full question by that id.
 */
package uk.co.dalsanor.learn2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.dalsanor.imagitechlibrary.ADbTable;
import uk.co.dalsanor.imagitechlibrary.IBaseDBReferencer;
import uk.co.dalsanor.imagitechlibrary.IDbTable;
import uk.co.dalsanor.mathete.model.Guid;

public class CaseStudyTable extends ADbTable<TheoryCaseStudy> {
	/**
	 * The projection used by both lookups. fromCursor reads every name here except _id by column
	 * name, so a name dropped from this array makes getColumnIndex return -1 and that read fail.
	 */
	public static final String[] COLUMNS = { "_id", "image_filename", "question_ids", "subset_mask", "text", "unique_id", "type", "video_filename", "video_type" };

	public CaseStudyTable(IBaseDBReferencer helper) {
		// unique_id is passed in as the key column, which findByUniqueId gets back from
		// getKeyColumn.
		super("case_studies", 4, "unique_id", TheoryCaseStudy.class, helper);
	}
	
	private void putQuestionIds(ContentValues contentValues, QuestionIDs questionIDs) {
		contentValues.put("question_ids", QuestionIDs.toCommaSeparatedString(questionIDs));
	}

	@Override
	public void createTable(SQLiteDatabase database) {
		// If no database is passed in, a writable one is opened from the helper and closed at the
		// end; a database handed in by the caller stays open for it.
		SQLiteDatabase db = (database == null) ? getDbHelper().getWritableDatabase() : database;
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE IF NOT EXISTS case_studies(");
		builder.append("_id integer primary key autoincrement,");
		builder.append("image_filename text, ");
		builder.append("question_ids text not null, ");
		builder.append("subset_mask integer not null, ");
		builder.append("text text, ");
		builder.append("unique_id text not null, ");
		builder.append("type text, ");
		builder.append("video_filename text, ");
		builder.append("video_type text");
		builder.append(");");
		db.execSQL(builder.toString());
		
		// The index on unique_id backs the key column lookups in findByUniqueId.
		db.execSQL("CREATE INDEX IF NOT EXISTS index_casestudy_id on case_studies (unique_id)");

		if (database == null) {
			db.close();
		}
	}

	@Override
	public TheoryCaseStudy fromCursor(Cursor cursor) {
		TheoryCaseStudy result = new TheoryCaseStudy();
		result.setImageFileName(cursor.getString(cursor.getColumnIndex("image_filename")));

		QuestionIDs questionIds = readQuestionIds(cursor);
		result.setQuestionIDs(questionIds);

		result.setSubsetMask(cursor.getInt(cursor.getColumnIndex("subset_mask")));
		result.setText(cursor.getString(cursor.getColumnIndex("text")));
		result.setUniqueId(cursor.getString(cursor.getColumnIndex("unique_id")));
		result.setCaseStudyType(cursor.getString(cursor.getColumnIndex("type")));
		result.setVideoFileName(cursor.getString(cursor.getColumnIndex("video_filename")));
		result.setVideoType(cursor.getString(cursor.getColumnIndex("video_type")));
		return result;
	}

	public QuestionIDs readQuestionIds(Cursor cursor) {
		QuestionIDs questionIds = new QuestionIDs();
		// The splitter yields one Guid per comma separated part, so "a,b" gives two ids and an
		// empty string gives none.
		String source = cursor.getString(cursor.getColumnIndex("question_ids"));
		TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
		splitter.setString(source);

		List<Guid> guids = new ArrayList<Guid>();
		for (String questionIdAsText : splitter) {
			Guid anID = new Guid();
			anID.setValue(questionIdAsText);
			guids.add(anID);
		}

		questionIds.setGuids(guids);
		return questionIds;
	}

	@Override
	public TheoryCaseStudy findById(long id) {
		Cursor cursor = query("_id = ?", new String[] { Long.toString(id) }, COLUMNS);
		TheoryCaseStudy result = fromCursor(cursor);
		cursor.close();
		return result;
	}

	@Override
	public TheoryCaseStudy findByUniqueId(String uniqueId) {
		Cursor cursor = query(getKeyColumn() + " = ?", new String[] { uniqueId }, COLUMNS);
		TheoryCaseStudy result = fromCursor(cursor);
		cursor.close();
		return result;
	}

	public List<CaseStudyQuestion> getQuestions(final TheoryCaseStudy caseStudy) {
		final List<Guid> questionIds = caseStudy.getQuestionIDs().getGuids();
		final List<CaseStudyQuestion> questions = new ArrayList<CaseStudyQuestion>();

		// Throws ClassCastException unless the table's helper is a TheoryDbTables.
		TheoryDbTables tables = (TheoryDbTables) getDbHelper();
		IDbTable<TheoryQuestion> theoryQuestionTable = tables.getQuestionTable();

		for (Guid id : questionIds) {
			// The guid is wrapped in % signs, so any question whose unique_id contains the guid
			// text matches. Only _id is fetched here; findById below loads the full row.
			Cursor cursor = theoryQuestionTable.query("unique_id LIKE ?", new String[] { "%" + id.getValue() + "%" }, new String[] { "_id" });
			long rowId = cursor.getLong(cursor.getColumnIndex("_id"));
			cursor.close();
			final TheoryQuestion aQuestion = theoryQuestionTable.findById(rowId);
			// Each question is wrapped and linked back to this case study, and the list keeps the
			// order of the stored guids.
			final CaseStudyQuestion caseStudyQuestion =  new CaseStudyQuestion(aQuestion);
			caseStudyQuestion.setCaseStudy(caseStudy);
			questions.add(caseStudyQuestion);
		}

		return questions;
	}

	@Override
	public ContentValues toContentValues(TheoryCaseStudy caseStudy, ContentValues values) {
		// Only set fields are copied: null strings and a mask of -1 are left out of the values. An
		// insert that leaves out question_ids, subset_mask or unique_id breaks those columns' not
		// null constraints.
		if (caseStudy.getImageFileName() != null) {
			values.put("image_filename", caseStudy.getImageFileName());
		}

		QuestionIDs questionIDs = caseStudy.getQuestionIDs();
		if (questionIDs != null) {
			putQuestionIds(values, questionIDs);
		}

		if (caseStudy.getSubsetMask() != -1) {
			values.put("subset_mask", caseStudy.getSubsetMask());
		}

		if (caseStudy.getText() != null) {
			values.put("text", caseStudy.getText());
		}

		if (caseStudy.getUniqueId() != null) {
			values.put("unique_id", caseStudy.getUniqueId());
		}

		if (caseStudy.getCaseStudyType() != null) {
			values.put("type", caseStudy.getCaseStudyType());
		}

		if (caseStudy.getVideoFileName() != null) {
			values.put("video_filename", caseStudy.getVideoFileName());
		}

		if (caseStudy.getVideoType() != null) {
			values.put("video_type", caseStudy.getVideoType());
		}

		return values;
	}
}
