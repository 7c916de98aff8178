/*
 * Renders one ReportPage into a Flash stream on the given OutputStream through freehep's
 * SWFGraphics2D. The canvas is the paper size converted to 72 units per inch and painted white,
 * then PaintDoc draws the page. A shared lock lets only one page paint at a time, and the thread
 * is flagged in FRCoreContext.TMAP while it renders.
 */
package com.fr.report.core;

import com.fr.base.background.ColorBackground;
import com.fr.base.core.FRCoreContext;
import com.fr.report.ReportPage;
import com.fr.report.core.doc.PaintDoc;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.io.OutputStream;

import org.freehep.graphicsio.swf.SWFGraphics2D;

public class FlashUtils {
	
	private static final Object lock = new Object();
	private FlashUtils() {
	}
	
	/**
	 * @param page: 报表页面
	 * @param os : 输出流
	 * @param isEdit : 未使用
	 */
	public static void reportPage2Flash(ReportPage page, OutputStream os, boolean isEdit) {
		if(page == null || os == null) {
			return;
		}
		FRCoreContext.TMAP.put(Thread.currentThread(), Boolean.TRUE);
		double resolution = page.getResolution();
		// Example: a resolution of 96 gives a scale of 0.75, so a paper width of 800 becomes 600.
		double scale = (double)72/resolution;
		int w = (int)(page.getPaperWidth() * scale);
		int h = (int)(page.getPaperHeight() * scale);

		
		SWFGraphics2D g2 = new SWFGraphics2D(os, new Dimension(w, h));

		g2.startExport();
		ColorBackground.getInstance(Color.white).paint(g2, new Rectangle2D.Double(0, 0, w, h));
		//串行化页面绘制
		synchronized (lock) {
			new PaintDoc(page, g2, true).convert();			
		}
		g2.endExport();
		FRCoreContext.TMAP.remove(Thread.currentThread());
	}
}
