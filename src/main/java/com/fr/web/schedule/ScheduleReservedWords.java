/*
 * Holds three string constants used as schedule reserved words.
 */
package com.fr.web.schedule;

public interface ScheduleReservedWords {
	final static String DAYS = "DATES";
	final static String START = "START";
	final static String END = "END";
}
