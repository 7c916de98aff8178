/*
 * One node of a tree of template cells, linking a cell to the members of its left and up parents
 * and to the members below it.
 */
package com.fr.report.core.cal;

import com.fr.report.CellElement;
import java.util.List;

/**
 * A template cell with its left and up parents and its sons; equality is identity.
 */
class FamilyMember {
    CellElement current;
    FamilyMember leftParent;
    FamilyMember upParent;
    // FamilyMembers that have this one as a parent, null until the first one is added
    List sons;

    FamilyMember(CellElement current, FamilyMember leftParent, FamilyMember upParent) {
        this.current = current;
        this.leftParent = leftParent;
        this.upParent = upParent;
    }
}
