/*
 * The way chart code reads its numbers: the two counts bound the indexes that are passed to the
 * label getters and to getValueAt.
 */
package com.fr.data;

import com.fr.base.XMLable;

/**
 * The numbers of a chart: a value for every series and category. Its XML element's tag ends in
 * "ChartData".
 */
public interface ChartData extends XMLable {

    public int getSeriesCount();

    public Object getSeriesLabel(int index);

    public int getCategoryLabelCount();

    public Object getCategoryLabel(int index);

    public Number getValueAt(int series, int category);
}
