/*
 * Loads the example documentation project and moves its tree into a new project folder. It changes
 * the navigation and footer attributes and writes everything with GenFRDocDefinition.genFRDoc.
 * Reopening the folder must give back the attributes, the node paths and ids, and pages with the
 * same paragraphs. A second test blocks the attribute file with a folder and expects the write to
 * fail with a RuntimeException.
 */
package com.fr.doc;

import com.fr.doc.piece.FooterPiece;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class GenFRDocDefinitionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesProjectThatLoadsBack() throws Exception {
        FRDoc source = new FRDoc("examples/doc");
        TreeNodeFrag top = source.getDocTree().getRootTreeNodePiece();
        // Every node's frame is loaded first, so the pages are in memory when the tree is written
        // to the new folder.
        loadFrames(top, source.getDocAttributes());

        File dir = tmp.newFolder("copy");
        // A tree.xml with an empty root lets FRDoc open the folder before anything has been
        // generated.
        Files.write(new File(dir, "tree.xml").toPath(), "<DocTree/>".getBytes("UTF-8"));
        FRDoc target = new FRDoc(dir.getPath());
        target.setDocTree(source.getDocTree());
        target.getDocAttributes().setShowNavi(false);
        FooterPiece footer = new FooterPiece();
        footer.setText("footer text");
        target.getDocAttributes().setFooter(footer);
        GenFRDocDefinition.genFRDoc(target);

        // Another spelling of the folder, so the attributes are read again.
        FRDoc loaded = new FRDoc(dir.getPath() + File.separator);
        assertFalse(loaded.getDocAttributes().isShowNavi());
        assertEquals("footer text", loaded.getDocAttributes().getFooter().getText());
        // The root's second child is Basics, and its first child is Install.
        TreeNodeFrag install = loaded.getDocTree().getRootTreeNodePiece().getChild(1).getChild(0);
        assertEquals("Frame/Help/Basics/Install", install.getPath());
        assertEquals(110, install.getId());
        install.genFrame(loaded.getDocAttributes());
        assertEquals("Install", install.getFrame().getTitlePiece().getText());
        // The reloaded page must hold as many paragraphs as the source page loaded at the start.
        assertEquals(top.getChild(1).getChild(0).getFrame().getParagraphCount(), install.getFrame().getParagraphCount());
    }

    @Test(expected = RuntimeException.class)
    public void failedWriteIsReported() throws Exception {
        File dir = tmp.newFolder("blocked");
        // A folder where docattr.xml should go cannot be written as a file.
        new File(dir, "docattr.xml").mkdir();
        FRDoc doc = new FRDoc(dir.getPath());
        // The tree gets an empty root node, so the failure can come only from writing files.
        doc.getDocTree().setRootTreeNodePiece(new TreeNodeFrag());
        GenFRDocDefinition.genFRDoc(doc);
    }

    /**
     * Pre-order over the whole tree: a node's frame is built before its children's.
     */
    private static void loadFrames(TreeNodeFrag node, DocAttributes attrs) throws Exception {
        node.genFrame(attrs);
        for (int i = 0; i < node.getChildCount(); i++) {
            loadFrames(node.getChild(i), attrs);
        }
    }
}
