/*
 * Runs DocHTMLGenerator over the example project and checks the HTML it writes. That includes an
 * index whose tree names each node's page file, one page per node file, a copied image folder, the
 * stylesheet, and previous and next links between neighbouring pages. The second test deletes one
 * node's file in a copy of the project. The pages around the gap must then link straight to each
 * other.
 */
package com.fr.doc;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DocHTMLGeneratorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void generatesIndexAndOnePagePerNode() throws Exception {
        File out = tmp.newFolder("html");
        // The arguments are the project folder and the output folder.
        DocHTMLGenerator.main(new String[]{"examples/doc", out.getPath()});

        String index = read(new File(out, "index.html"));
        // Each tree entry in the index pairs the node's text with files/ followed by its id and
        // .html.
        assertTrue(index.contains("\"text\":\"Install\",\"url\":\"files/110.html\""));
        // Five page files and one image, matching the example project's pages and images.
        assertEquals(5, new File(out, "files").list().length);
        assertEquals(1, new File(out, "images").list().length);
        assertTrue(new File(out, "resources/doc.css").isFile());

        // Install sits between Basics (node "2") and Report (node "22").
        String page = read(new File(out, "files/110.html"));
        assertTrue(page.contains("<title>Install</title>"));
        // Previous and next links name the neighbour's page file and a second argument as the
        // generator writes it.
        assertTrue(page.contains("link('files/11.html','2')"));
        assertTrue(page.contains("link('files/111.html','22')"));
        assertTrue(page.contains("<pre class=\"code\">java -jar report.jar</pre>"));
        // Pages sit in files/, so images are referenced one folder up.
        assertTrue(read(new File(out, "files/10.html")).contains("<img src=\"../images/"));
    }

    /**
     * Without the page file of Report (111), its neighbours link each other.
     */
    @Test
    public void linksOnlyPagesItWrites() throws Exception {
        File project = tmp.newFolder("doc");
        // The project is copied so the deletion leaves the examples untouched; .svn folders are
        // skipped.
        FRDoc.copyFolder("examples/doc", project.getPath(), ".svn");
        new File(project, "Frame/Help/Basics/Report.xml").delete();
        File out = tmp.newFolder("html2");
        DocHTMLGenerator.main(new String[]{project.getPath(), out.getPath()});

        // No page is written for a node whose file is missing.
        assertFalse(new File(out, "files/111.html").exists());
        String page = read(new File(out, "files/110.html"));
        assertTrue(page.contains("link('files/12.html','3')"));
        assertTrue(read(new File(out, "files/12.html")).contains("link('files/110.html','21')"));
    }

    private static String read(File file) throws Exception {
        // Pages are read as UTF-8, so text comparisons don't depend on the platform charset.
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
