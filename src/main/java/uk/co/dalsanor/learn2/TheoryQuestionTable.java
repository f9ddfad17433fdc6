/*
 * Maps theory questions to and from the theory_questions SQLite table, one row per question. Each
 * row holds up to six answer texts, the answer counts, media references and external variants of
 * the explanation, hint and media. createTable defines the schema, fromCursor reads every column
 * except _id into a new TheoryQuestion, and toContentValues writes the same 27 fields back,
 * skipping unset ones. Rows are found by row id or by unique_id, the key column, and the case
 * study and paper tables in this package look questions up here.
 */
package uk.co.dalsanor.learn2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import uk.co.dalsanor.imagitechlibrary.ADbTable;
import uk.co.dalsanor.imagitechlibrary.IBaseDBReferencer;

public class TheoryQuestionTable extends ADbTable<TheoryQuestion> {
	/**
	 * The 28 names match the CREATE TABLE columns one for one and in the same order. A name
	 * dropped here makes getColumnIndex return -1 in fromCursor and that read fail.
	 */
	public static final String[] COLUMNS = { "_id", "answer1", "answer2", "answer3", "answer4", "answer5", "answer6", "answer_count", "category", "correct_answer_count", "difficulty", "explanation", "external_id", "hint", "html_book_links", "question",
			"question_id", "question_media", "question_media_type", "question_type", "subset_mask", "unique_id", "band_name", "band_number", "external_explanation", "external_hint", "external_question_media", "external_question_media_hires" };

	public TheoryQuestionTable(final IBaseDBReferencer dbReferencer) {
		// unique_id is the key column that findByUniqueId gets back from getKeyColumn.
		super("theory_questions", 2, "unique_id", TheoryQuestion.class, dbReferencer);
	}

	@Override
	public void createTable(final SQLiteDatabase database) {
		// If no database is passed in, a writable one is opened from the helper and closed after
		// the index is created; a database from the caller stays open for it.
		final SQLiteDatabase db = (database == null) ? getDbHelper().getWritableDatabase() : database;
		final StringBuilder builder = new StringBuilder();
		// Only answer1, answer2, answer_count, correct_answer_count, question and question_id are
		// not null, so a row needs at least two answers and both counts. unique_id may be null
		// here, unlike in the case study and paper tables.
		builder.append("CREATE TABLE IF NOT EXISTS theory_questions(");
		builder.append("_id integer primary key autoincrement,");
		builder.append("answer1 text not null,");
		builder.append("answer2 text not null,");
		builder.append("answer3 text,");
		builder.append("answer4 text,");
		builder.append("answer5 text,");
		builder.append("answer6 text,");
		builder.append("answer_count integer not null,");
		builder.append("category text,");
		builder.append("correct_answer_count integer not null,");
		builder.append("difficulty text,");
		builder.append("explanation text,");
		builder.append("external_id text,");
		builder.append("hint text,");
		builder.append("html_book_links text,");
		builder.append("question text not null,");
		builder.append("question_id text not null,");
		builder.append("question_media text,");
		builder.append("question_media_type text,");
		builder.append("question_type text,");
		builder.append("subset_mask integer,");
		builder.append("unique_id text,");
		builder.append("band_name text,");
		builder.append("band_number text,");
		builder.append("external_explanation text,");
		builder.append("external_hint text,");
		builder.append("external_question_media text,");
		builder.append("external_question_media_hires text");
		builder.append(");");
		db.execSQL(builder.toString());

		// The index on unique_id backs findByUniqueId.
		db.execSQL("CREATE INDEX IF NOT EXISTS index_questions_id on theory_questions (unique_id)");

		if (database == null) {
			db.close();
		}
	}

	@Override
	public TheoryQuestion fromCursor(final Cursor cursor) {
		final TheoryQuestion question = new TheoryQuestion();
		// Each value is read by column name, so the order of the cursor's columns does not matter;
		// only every name must be in the projection.
		question.setAnswer1(cursor.getString(cursor.getColumnIndex("answer1")));
		question.setAnswer2(cursor.getString(cursor.getColumnIndex("answer2")));
		question.setAnswer3(cursor.getString(cursor.getColumnIndex("answer3")));
		question.setAnswer4(cursor.getString(cursor.getColumnIndex("answer4")));
		question.setAnswer5(cursor.getString(cursor.getColumnIndex("answer5")));
		question.setAnswer6(cursor.getString(cursor.getColumnIndex("answer6")));
		question.setAnswerCount(cursor.getInt(cursor.getColumnIndex("answer_count")));
		question.setCategory(cursor.getString(cursor.getColumnIndex("category")));
		question.setCorrectAnswerCount(cursor.getInt(cursor.getColumnIndex("correct_answer_count")));
		question.setDifficulty(cursor.getString(cursor.getColumnIndex("difficulty")));
		question.setExplanation(cursor.getString(cursor.getColumnIndex("explanation")));
		question.setExternalId(cursor.getString(cursor.getColumnIndex("external_id")));
		question.setHint(cursor.getString(cursor.getColumnIndex("hint")));
		question.setHtmlBookLinks(cursor.getString(cursor.getColumnIndex("html_book_links")));
		question.setQuestion(cursor.getString(cursor.getColumnIndex("question")));
		question.setQuestionId(cursor.getString(cursor.getColumnIndex("question_id")));
		question.setQuestionMedia(cursor.getString(cursor.getColumnIndex("question_media")));
		question.setQuestionMediaType(cursor.getString(cursor.getColumnIndex("question_media_type")));
		question.setQuestionType(cursor.getString(cursor.getColumnIndex("question_type")));
		question.setSubsetMask(cursor.getInt(cursor.getColumnIndex("subset_mask")));
		question.setUniqueId(cursor.getString(cursor.getColumnIndex("unique_id")));
		question.setBandName(cursor.getString(cursor.getColumnIndex("band_name")));
		question.setBandNumber(cursor.getString(cursor.getColumnIndex("band_number")));
		question.setExternalExplanation(cursor.getString(cursor.getColumnIndex("external_explanation")));
		question.setExternalHint(cursor.getString(cursor.getColumnIndex("external_hint")));
		question.setExternalQuestionMedia(cursor.getString(cursor.getColumnIndex("external_question_media")));
		question.setExternalQuestionMediaHires(cursor.getString(cursor.getColumnIndex("external_question_media_hires")));

		return question;
	}

	@Override
	@Deprecated
	public TheoryQuestion findById(final long id) {
		// Loads one question by row id with the full projection, through readOne. CaseStudyTable
		// calls this after it finds the row id by unique_id.
		return readOne(query("_id = ?", new String[] { Long.toString(id) }, COLUMNS));
	}

	@Override
	public TheoryQuestion findByUniqueId(final String uniqueId) {
		// Loads one question by its unique_id, the key column.
		return readOne(query(getKeyColumn() + " = ?", new String[] { uniqueId }, COLUMNS));
	}

	@Override
	public ContentValues toContentValues(final TheoryQuestion question, final ContentValues values) {
		// Only set fields are copied, so unset values never overwrite a column when these values
		// drive an update, and _id is never written.
		if (question.getAnswer1() != null) {
			values.put("answer1", question.getAnswer1());
		}

		if (question.getAnswer2() != null) {
			values.put("answer2", question.getAnswer2());
		}

		if (question.getAnswer3() != null) {
			values.put("answer3", question.getAnswer3());
		}

		if (question.getAnswer4() != null) {
			values.put("answer4", question.getAnswer4());
		}

		if (question.getAnswer5() != null) {
			values.put("answer5", question.getAnswer5());
		}

		if (question.getAnswer6() != null) {
			values.put("answer6", question.getAnswer6());
		}

		// -1 marks an unset count. An insert without answer_count or correct_answer_count breaks
		// their not null constraints.
		if (question.getAnswerCount() != -1) {
			values.put("answer_count", question.getAnswerCount());
		}

		if (question.getCategory() != null) {
			values.put("category", question.getCategory());
		}

		if (question.getCorrectAnswerCount() != -1) {
			values.put("correct_answer_count", question.getCorrectAnswerCount());
		}

		if (question.getDifficulty() != null) {
			values.put("difficulty", question.getDifficulty());
		}

		if (question.getExplanation() != null) {
			values.put("explanation", question.getExplanation());
		}

		if (question.getExternalId() != null) {
			values.put("external_id", question.getExternalId());
		}

		if (question.getHint() != null) {
			values.put("hint", question.getHint());
		}

		if (question.getHtmlBookLinks() != null) {
			values.put("html_book_links", question.getHtmlBookLinks());
		}

		// A null question text is skipped; because question and question_id are not null, an
		// insert without them fails.
		if (question.getQuestion() != null) {
			values.put("question", question.getQuestion());
		}

		if (question.getQuestionId() != null) {
			values.put("question_id", question.getQuestionId());
		}

		if (question.getQuestionMedia() != null) {
			values.put("question_media", question.getQuestionMedia());
		}

		if (question.getQuestionMediaType() != null) {
			values.put("question_media_type", question.getQuestionMediaType());
		}

		if (question.getQuestionType() != null) {
			values.put("question_type", question.getQuestionType());
		}

		// -1 means an unset mask and is not written.
		if (question.getSubsetMask() != -1) {
			values.put("subset_mask", question.getSubsetMask());
		}

		// A null unique_id is skipped, which leaves this nullable column null on insert.
		if (question.getUniqueId() != null) {
			values.put("unique_id", question.getUniqueId());
		}

		if (question.getBandName() != null) {
			values.put("band_name", question.getBandName());
		}

		if (question.getBandNumber() != null) {
			values.put("band_number", question.getBandNumber());
		}

		if (question.getExternalExplanation() != null) {
			values.put("external_explanation", question.getExternalExplanation());
		}

		if (question.getExternalHint() != null) {
			values.put("external_hint", question.getExternalHint());
		}

		if (question.getExternalQuestionMedia() != null) {
			values.put("external_question_media", question.getExternalQuestionMedia());
		}

		if (question.getExternalQuestionMediaHires() != null) {
			values.put("external_question_media_hires", question.getExternalQuestionMediaHires());
		}

		// Returns the same values object that was passed in, with these entries added to whatever
		// it already held.
		return values;
	}
}
