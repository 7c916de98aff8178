/*
 * Maps a numeric compare type to the SQL operator text and, for the like forms, to the value
 * wrapped in % wildcards. Where calls it both when writing the operator into SQL and when
 * preparing the bound value.
 */
package com.fr.data.core.db.dml;

public class SQLUtils {
    private SQLUtils() {
    }

    /**
     * Relation types 0 to 5 select =, !=, >, >=, < and <=. Types 6 to 11 select like or not like
     * and add % wildcards. Any other type falls back to =. Gives the operator and the value.
     */
    public static String[] refreshOPAndValueString(int relationType, String compareOperator, String value) {
        // Every branch, the default included, assigns compareOperator, so the operator passed in
        // never reaches the result.
        switch (relationType) {
            case 0: {
                compareOperator = "=";
                break;
            }
            case 1: {
                compareOperator = "!=";
                break;
            }
            case 2: {
                compareOperator = ">";
                break;
            }
            case 3: {
                compareOperator = ">=";
                break;
            }
            case 4: {
                compareOperator = "<";
                break;
            }
            case 5: {
                compareOperator = "<=";
                break;
            }
            case 6: {
                compareOperator = " like ";
                // For example, value "ab" becomes "ab%", a prefix match; a null value is appended
                // by StringBuffer as the text "null", giving "null%".
                value = new StringBuffer().append(value).append("%").toString();
                break;
            }
            case 7: {
                compareOperator = " not like ";
                value = new StringBuffer().append(value).append("%").toString();
                break;
            }
            case 8: {
                compareOperator = " like ";
                value = new StringBuffer().append("%").append(value).toString();
                break;
            }
            case 9: {
                compareOperator = " not like ";
                value = new StringBuffer().append("%").append(value).toString();
                break;
            }
            case 10: {
                compareOperator = " like ";
                value = new StringBuffer().append("%").append(value).append("%").toString();
                break;
            }
            case 11: {
                compareOperator = " not like ";
                value = new StringBuffer().append("%").append(value).append("%").toString();
                break;
            }
            // Unknown types keep the value unchanged, with no wildcards added.
            default:
                compareOperator = "=";
        }
        // Index 0 holds the operator and index 1 the value, and callers pick one by position.
        return new String[]{compareOperator, value};
    }
}
