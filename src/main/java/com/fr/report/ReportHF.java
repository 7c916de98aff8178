/*
 * Holds a page header or footer as three lists of header/footer elements, one each for left,
 * center and right, plus a background and a flag that says whether to print it. The getters and
 * setters pass the lists by reference, so callers edit them in place. clone copies every list and
 * every element in it, so the copy can be changed on its own.
 */
package com.fr.report;

import com.fr.base.background.Background;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page header or footer: the elements on its left, center and right, and its background.
 */
public class ReportHF implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private List leftList = new ArrayList();
    private List centerList = new ArrayList();
    private List rightList = new ArrayList();
    private Background background;
    /**
     * The background is printed unless this is turned off.
     */
    private boolean printBackground = true;

    public List getLeftList() {
        return leftList;
    }

    public void setLeftList(List leftList) {
        this.leftList = leftList;
    }

    public List getCenterList() {
        return centerList;
    }

    public void setCenterList(List centerList) {
        this.centerList = centerList;
    }

    public List getRightList() {
        return rightList;
    }

    public void setRightList(List rightList) {
        this.rightList = rightList;
    }

    public Background getBackground() {
        return background;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    public boolean isPrintBackground() {
        return printBackground;
    }

    public void setPrintBackground(boolean printBackground) {
        this.printBackground = printBackground;
    }

    public Object clone() throws CloneNotSupportedException {
        ReportHF hf = (ReportHF) super.clone();
        hf.leftList = cloneList(leftList);
        hf.centerList = cloneList(centerList);
        hf.rightList = cloneList(rightList);
        // A null background stays null in the copy; otherwise it is cloned, so the two objects do
        // not share it.
        if (background != null) {
            hf.background = (Background) background.clone();
        }
        return hf;
    }

    /**
     * Each entry is cast to HFElement, so any other entry throws ClassCastException; a null list
     * stays null, and an empty list gives a new empty list.
     */
    private static List cloneList(List list) throws CloneNotSupportedException {
        if (list == null) {
            return null;
        }
        List result = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            result.add(((com.fr.report.core.headerfooter.HFElement) list.get(i)).clone());
        }
        return result;
    }
}
