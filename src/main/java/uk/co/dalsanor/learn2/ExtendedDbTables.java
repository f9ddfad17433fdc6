/*
 * Narrows the theory table accessors and adds a table for question papers.
 */
package uk.co.dalsanor.learn2;

import uk.co.dalsanor.imagitechlibrary.IDbTable;

public interface ExtendedDbTables extends TheoryDbTables {
	@Override
	IDbTable<TheoryQuestion> getQuestionTable();

	@Override
	IDbTable<TheoryCaseStudy> getCaseStudyTable();

	IDbTable<TheoryQuestionPaper> getPaperTable();
}
