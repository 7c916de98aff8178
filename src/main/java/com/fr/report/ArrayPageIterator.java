package com.fr.report;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;

/**
 * 数组页iterator。
 */
public class ArrayPageIterator extends PageIterator implements Serializable{

	private static final long serialVersionUID = 4854581123457224811L;
	private transient Iterator it=null;
	// the pages and how many were given, from which readObject builds it again
	private ReportPage[] rps;
	private int nextIndex = 0;
	
	/**
	 * 构造器。
	 * @param rps 报表页数组
	 */
	public ArrayPageIterator(ReportPage[] rps){
		// Arrays.asList gives a view backed by rps, not a copy, so later changes to the array show
		// through. A null array throws NullPointerException.
		this.rps = rps;
		it=Arrays.asList(rps).iterator();
	}
	
	/**
	 * 是否能预测size。
	 * @return 是否能预测size。
	 */
	public boolean sizePredictable() {
		// The size is always known because the pages come from a fixed array.
		return true;
	}

	/**
	 * 返回是否有下一个报表页。
	 * @return 是否有下一个。
	 */
	public boolean hasNext() {
		return it.hasNext();
	}
	
	/**
	 * 返回下一个报表页。
	 * @return 下一个报表页。
	 */
	public ReportPage next() {
		ReportPage page = (ReportPage)it.next();
		nextIndex++;
		return page;
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		it = Arrays.asList(rps).subList(nextIndex, rps.length).iterator();
	}

}
