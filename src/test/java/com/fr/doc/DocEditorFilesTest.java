/*
 * Builds a documentation page the way the editor does: a titled frame whose paragraphs hold a
 * nested list, code, a one-row table and an image. It writes the page to a file and reads it back.
 * Then it writes a two-node tree with DocTree.writeXML and reopens it through FRDoc, which reads
 * tree.xml from the project folder. The paragraph helper wraps a single piece in its own
 * paragraph, so each kind of piece sits at a known paragraph index.
 */
package com.fr.doc;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.doc.piece.CodePiece;
import com.fr.doc.piece.ContentPiece;
import com.fr.doc.piece.ImagePiece;
import com.fr.doc.piece.ParagraphPiece;
import com.fr.doc.piece.Piece;
import com.fr.doc.piece.PlainTextPiece;
import com.fr.doc.piece.TablePiece;
import com.fr.doc.piece.TitlePiece;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The files DocEditorPane saves and loads (its window needs a display): a page as the editor
 * builds it, and tree.xml as saveTree writes it.
 */
public class DocEditorFilesTest {

    /**
     * A fresh folder for each test, deleted afterwards, so page and tree files never leak between
     * runs.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pageAndTreeRoundTrip() throws Exception {
        // A list item holding a nested list, then code, a table and an image.
        ParagraphPiece nestedItem = new ParagraphPiece();
        nestedItem.addPiece(new PlainTextPiece("sub\n"));
        ContentPiece nested = new ContentPiece();
        nested.addParagraphPiece(nestedItem);
        ParagraphPiece item = new ParagraphPiece();
        item.addPiece(new PlainTextPiece("item\n"));
        item.addPiece(nested);
        ContentPiece list = new ContentPiece();
        list.addParagraphPiece(item);
        Frame frame = new Frame();
        frame.setTitlePiece(new TitlePiece("Title"));
        frame.addParagraphPiece(paragraph(list));
        CodePiece code = new CodePiece();
        code.setCode("a < b\n\tc");
        frame.addParagraphPiece(paragraph(code));
        TablePiece table = new TablePiece();
        table.setPieces(new Piece[][]{{new PlainTextPiece("x"), new PlainTextPiece("y")}});
        frame.addParagraphPiece(paragraph(table));
        ImagePiece image = new ImagePiece();
        image.setText("images/sample.png");
        frame.addParagraphPiece(paragraph(image));
        // The test does not make the Frame/Top folders, so writeXMLFile has to create them.
        File file = new File(tmp.getRoot(), "Frame/Top/Page.xml");
        frame.writeXMLFile(file);

        Frame read = new Frame();
        read.readXMLFile(file);
        assertEquals("Title", read.getTitlePiece().getText());
        ParagraphPiece readItem = ((ContentPiece) read.getParagraphPiece(0).getPiece(0)).getParagraphPiece(0);
        // The links the editor follows to tell top-level from nested list items.
        assertNull(readItem.getContent().getParagraph().getContent());
        ParagraphPiece readNested = ((ContentPiece) readItem.getPiece(1)).getParagraphPiece(0);
        // A nested item's chain reaches one more content, the outer list.
        assertNotNull(readNested.getContent().getParagraph().getContent());
        assertEquals("sub\n", ((PlainTextPiece) readNested.getPiece(0)).getText());
        // The less-than sign, newline and tab must survive the XML round trip unchanged.
        assertEquals("a < b\n\tc", ((CodePiece) read.getParagraphPiece(1).getPiece(0)).getText());
        // The table keeps its cell grid: row 0, column 1 is the second cell written.
        assertEquals("y", ((PlainTextPiece) ((TablePiece) read.getParagraphPiece(2).getPiece(0)).getPieces()[0][1]).getText());
        // The image piece is counted as length one in its paragraph.
        assertEquals(1, read.getParagraphPiece(3).getPiece(0).getLength());

        TreeNodeFrag top = new TreeNodeFrag();
        top.setName("Top");
        // Paths are given with backslashes here; the reloaded node reports them with forward
        // slashes.
        top.setPath("Frame\\Top");
        top.setId(1);
        TreeNodeFrag page = new TreeNodeFrag();
        page.setName("Page");
        page.setPath("Frame\\Top\\Page");
        page.setId(10);
        // Only the child is made read-only, so reading it back tests that the flag is stored per
        // node.
        page.setEditable(false);
        top.addChild(page);
        DocTree tree = new DocTree();
        tree.setRootTreeNodePiece(top);
        XMLPrintWriter writer = XMLPrintWriter.create(new FileOutputStream(new File(tmp.getRoot(), "tree.xml")));
        tree.writeXML(writer);
        writer.close();

        // FRDoc is opened on the folder and reads tree.xml from it; child 0 of the root is the
        // page node.
        TreeNodeFrag readPage = new FRDoc(tmp.getRoot().getPath()).getDocTree().getRootTreeNodePiece().getChild(0);
        assertEquals("Frame/Top/Page", readPage.getPath());
        assertEquals(10, readPage.getId());
        assertFalse(readPage.getEditable());
    }

    private static ParagraphPiece paragraph(Piece piece) {
        ParagraphPiece p = new ParagraphPiece();
        p.addPiece(piece);
        return p;
    }
}
