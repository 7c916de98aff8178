/*
 * Holds one help page's content, a title piece plus an ordered list of paragraph pieces, and
 * renders it. readXML and writeXML move that content to and from a 'frame' XML element. toHTML
 * fills a variable map from the pieces and the document-wide footer, then passes it to the
 * frame.html template.
 */
package com.fr.doc;

import com.fr.base.XMLFileManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.doc.piece.FooterPiece;
import com.fr.doc.piece.ParagraphPiece;
import com.fr.doc.piece.Piece;
import com.fr.doc.piece.PieceXMLUtils;
import com.fr.doc.piece.TitlePiece;
import com.fr.report.core.ReportUtils;
import com.fr.report.io.xml.SynchronizedVersion;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个Frame就是一个正文Frame,包含TitlePiece和ParagraphPiece.
 */
public class Frame extends XMLFileManager {

    private TitlePiece titlePiece;
    /**
     * Paragraphs keep insertion order, which is also their output order in both XML and HTML.
     */
    private List paragraphPieceList = new ArrayList();


    /**
     * Returns the title piece
     *
     * @return title piece of this frame.
     */
    public TitlePiece getTitlePiece() {
        return titlePiece;
    }

    /**
     * Set the title piece
     *
     * @param titlePiece Title片段集
     */
    public void setTitlePiece(TitlePiece titlePiece) {
        this.titlePiece = titlePiece;
    }

    /**
     * 添加一个段落
     *
     * @param paragraphPiece 段落的某一个片段
     */
    public void addParagraphPiece(ParagraphPiece paragraphPiece) {
        this.paragraphPieceList.add(paragraphPiece);
    }

    /**
     * Returns the count of paragraph piece
     *
     * @return 段落的大小
     */
    public int getParagraphCount() {
        return this.paragraphPieceList.size();
    }

    /**
     * Returns the special paragraph piece
     *
     * @param index 段落的序号
     * @return 一个<strong>段落</strong> 片段
     */
    public ParagraphPiece getParagraphPiece(int index) {
        // Out-of-range indexes return null rather than throwing.
        if (index >= 0 && index < this.getParagraphCount()) {
            return (ParagraphPiece) this.paragraphPieceList.get(index);
        }
        return null;
    }

    /**
     * Clear up the paragraph pieces
     */
    public void clearParagraphPiece() {
        this.paragraphPieceList.clear();
    }

    /**
     * 读取XML对象从XMLable的reader
     *
     * @param reader XMLable的读取器
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            // Every child element is first handed to PieceXMLUtils, and the result is then matched
            // by kind. A title replaces any earlier one, paragraphs are appended in document
            // order, and other pieces are dropped.
            Piece p = PieceXMLUtils.readPieceXML(reader);
            if (reader.getTagName().equals("XMLVersion")) {
                String xmlVersion = "";
                if ((xmlVersion = reader.getElementValue()) != null) {
                    SynchronizedVersion.getSynchronizedVersion(Thread.currentThread()).setXmlVersionByString(xmlVersion);
                }
            } else if (p instanceof TitlePiece) {
                this.titlePiece = (TitlePiece) p;
            } else if (p instanceof ParagraphPiece) {
                this.addParagraphPiece((ParagraphPiece) p);
            }
        }
    }

    /**
     * 生成一个XML输出
     * <p/>
     * HeaderPiece 其实不属于Frame
     *
     * @param writer XML的输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("frame");
        // The title goes first, then the paragraphs in list order, the same order readXML
        // rebuilds.
        PieceXMLUtils.writePieceXML(writer, titlePiece);
        for (int i = 0; i < this.getParagraphCount(); i++) {
            PieceXMLUtils.writePieceXML(writer, getParagraphPiece(i));
        }
        writer.end();
    }


    /**
     * 输出HTML格式
     *
     * @param outputStream HTML帮助文档的输出流
     * @param docAttrs     HTML帮助文档的属性
     * @param vars         HTML帮助文档里的变量
     */
    public void toHTML(OutputStream outputStream, DocAttributes docAttrs, Map vars) {
        PrintWriter pw = new PrintWriter(outputStream);
        try {
            // A null map is replaced by a new one; a map passed in is filled in place with the
            // page variables.
            if (vars == null) {
                vars = new HashMap();
            }
            // relative_path lets the template reach shared files. Pages are written one level down
            // in the files folder, so '../' climbs back to the output root, while the editor view
            // uses paths as they are.
            if (docAttrs.isEditorView()) {
                vars.put("relative_path", "");//show the editor view.
            } else {
                vars.put("relative_path", "../");//..表示返回上一级文件夹
            }
            //deal with the content file
            prepareHTMLMap(vars, docAttrs);//准备各个Map的值
            ReportUtils.dealWithTemplate("com/fr/doc/frame.html", pw, vars);
            pw.flush();
            // Closing the PrintWriter also closes the caller's stream.
            pw.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 将各个相应的片段Piece转换为HTML的参数值
     *
     * @param vars    输出值
     * @param docAttr 帮助系统的全局属性
     */
    private void prepareHTMLMap(Map vars, DocAttributes docAttr) {
        // Each key is set only when its source exists. The template sees no title_text or title
        // without a title, no paragraph without paragraphs, and no footer when DocAttributes has
        // none.
        if (titlePiece != null) {
            vars.put("title_text", titlePiece.getText());
            vars.put("title", titlePiece.toHTML(docAttr).toHtml());
        }
        if (this.getParagraphCount() > 0) {
            String content = "";
            for (int i = 0; i < this.getParagraphCount(); i++) {
                ParagraphPiece p = getParagraphPiece(i);
                // Each paragraph is followed by '<Br />', the last one included; two paragraphs
                // give P1<Br />P2<Br />.
                content += p.toHTML(docAttr).toHtml() + "<Br />";
            }
            vars.put("paragraph", content);
        }
        FooterPiece f = docAttr.getFooter();
        if (f != null) {
            vars.put("footer", f.toHTML(docAttr).toHtml());
        }
    }

    public void toPDF() {

    }


    public void toWORD() {

    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


}
