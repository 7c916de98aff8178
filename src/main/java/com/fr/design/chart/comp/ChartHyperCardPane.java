/*
 * Edits the script held by a NameJavaScript through a card panel with one card per kind of link:
 * web, email, reportlet, plain script, parameter and form submit. populate keeps a reference to
 * the NameJavaScript and shows the card that matches the runtime type of its script, filling that
 * card. update asks the visible card to build a script and writes it back into the same
 * NameJavaScript. Call populate before update, because update does nothing until a NameJavaScript
 * has been kept.
 */
package com.fr.design.chart.comp;

import com.fr.base.Inter;
import com.fr.design.data.source.UpdatePane;
import com.fr.design.insert.EmailHyperlinkPane;
import com.fr.design.insert.JavaScriptImplPane;
import com.fr.report.js.EmailHyperlink;
import com.fr.report.js.FormSubmitJavaScript;
import com.fr.report.js.JavaScript;
import com.fr.report.js.JavaScriptImpl;
import com.fr.report.js.NameJavaScript;
import com.fr.report.js.ParameterJavaScript;
import com.fr.report.js.ReportletHyperlink;
import com.fr.report.js.WebHyperlink;

import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class ChartHyperCardPane extends UpdatePane{
	private NameJavaScript nameHyperlink;
	private ChartHyperlinkCardPane cardPane;

	public ChartHyperCardPane (){
		this.setLayout(new BorderLayout());
		cardPane = new ChartHyperlinkCardPane();
		this.add(cardPane, BorderLayout.CENTER);
	    cardPane.setBorder(
	    		BorderFactory.createTitledBorder(Inter.getLocText("Definition") + ":"));
	}

	/*
	 * 用传入的NameJavaScript来刷新面板
	 */
	public void populate(Object obj) {
		// Input that is not a NameJavaScript leaves the earlier reference in place, so a later
		// update still writes into the object from the previous populate.
		if(!(obj instanceof NameJavaScript)){
			return;
		}

		this.nameHyperlink = ( NameJavaScript)obj;

		this.cardPane.populate(this.nameHyperlink.getJavaScript());

	}

	/*
	 * 用cardPane来制定
	 */
	public void update() {
		// Without a prior successful populate there is no object to write into, so the panel's
		// state is discarded.
		if(this.nameHyperlink == null){
			return ;
		}

		// Replaces the whole script with a new object built by the visible card; if no card is
		// visible, the script is set to null.
		this.nameHyperlink.setJavaScript(this.cardPane.update());

	}


	/**
	 * Each card is registered under a fixed name, and populate uses that name to bring the card to
	 * the front; CardLayout shows the first card added, "WEB", until populate picks another.
	 */
	private class ChartHyperlinkCardPane extends JPanel{

	    private ChartWebHyperlinkPane web;
		private ChartReportletHyperlinkPane reportlet;
		private ChartParameterJSPPane parameterScriptPane;
		private ChartFormSubmitJSPPane formSubmitScriptPane;
		private EmailHyperlinkPane email;
		private JavaScriptImplPane javaScriptPane;

		private CardLayout card;

	    ChartHyperlinkCardPane (){
	    	this.setLayout(card = new CardLayout());
	        this.add(web = new ChartWebHyperlinkPane(), "WEB");
	        this.add(email = new EmailHyperlinkPane(), "EMAIL");

	        this.add(reportlet = new ChartReportletHyperlinkPane(), "REPORTLET");
	        this.add(javaScriptPane = new JavaScriptImplPane(), "JS");
	        this.add(parameterScriptPane = new ChartParameterJSPPane(), "PARAMETER");
	        this.add(formSubmitScriptPane = new ChartFormSubmitJSPPane(), "FORM");

	    }

	    /**
	     * The first instanceof branch that matches wins, so a script whose type extends more than
	     * one of these classes gets the earlier card. A script of any other type changes neither
	     * the shown card nor any pane.
	     */
	    public void populate(JavaScript javaScript){

	        if(javaScript instanceof WebHyperlink){

	        	card.show(this, "WEB");
				web.populate((WebHyperlink)javaScript);

	        }else if(javaScript instanceof EmailHyperlink){

	        	 card.show(this, "EMAIL");
	        	 email.populate((EmailHyperlink)javaScript);

	        }else if(javaScript instanceof ReportletHyperlink){

	        	card.show(this, "REPORTLET");
				reportlet.populate((ReportletHyperlink)javaScript);

	        }else if(javaScript instanceof JavaScriptImpl){

	            card.show(this, "JS");
				javaScriptPane.populate((JavaScriptImpl)javaScript);

	        }else if(javaScript instanceof ParameterJavaScript){

	        	 card.show(this, "PARAMETER");
	        	 parameterScriptPane.populate((ParameterJavaScript)javaScript);

	        }else if(javaScript instanceof FormSubmitJavaScript){

	        	card.show(this, "FORM");
	        	 formSubmitScriptPane.populate((FormSubmitJavaScript)javaScript);

	        }

	    }

	    /**
	     * Only the card on top is visible under CardLayout, so the first visible pane in this
	     * chain is the one the user is editing. Returns null if none is visible.
	     */
	    public JavaScript update(){
	        if(web.isVisible()){
				return web.update();

	        }else if(email.isVisible()){

	        	return email.update();
	        }else if(reportlet.isVisible()){

	        	return reportlet.update();
	        }else if(javaScriptPane.isVisible()){

	        	return javaScriptPane.update();
	        }else if(parameterScriptPane.isVisible()){

	        	return parameterScriptPane.update();
	        }else if(formSubmitScriptPane.isVisible()){

	        	return formSubmitScriptPane.update();
	        }
			return null;

	    }
	}

}
