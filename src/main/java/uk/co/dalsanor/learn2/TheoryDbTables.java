/*
 * Database referencer that also gives typed tables for theory questions and case studies.
 */
package uk.co.dalsanor.learn2;

import uk.co.dalsanor.imagitechlibrary.IBaseDBReferencer;
import uk.co.dalsanor.imagitechlibrary.IDbTable;

public interface TheoryDbTables extends IBaseDBReferencer {
	IDbTable<TheoryQuestion> getQuestionTable();

	IDbTable<TheoryCaseStudy> getCaseStudyTable();
}
