/*
 * Holds the settings for turning a documentation project into a static HTML help site, and carries
 * out the per-page output steps. Settings load from docattr.xml in the project directory through
 * readXML, and writeXML saves them back, leaving out values still at their defaults. genDocTree
 * loads the tree from tree.xml in the same directory, and createDocTreeWriter opens index.html in
 * the output directory. genFrameFile renders one tree node into files/<id>.html with a breadcrumb
 * and a previous/next bar. The project directory and the image counter are static, so every
 * instance shares them.
 */
package com.fr.doc;

import com.fr.base.StringUtils;
import com.fr.base.XMLFileManager;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.html.Tag;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.doc.piece.FooterPiece;
import com.fr.doc.piece.HeaderPiece;
import com.fr.doc.piece.Piece;
import com.fr.doc.piece.PieceXMLUtils;
import com.fr.report.io.xml.SynchronizedVersion;
import com.fr.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The document attributes.
 */
public class DocAttributes extends XMLFileManager {

    /**
     * Shared by all instances and never reset. Each copyImage2OutDir call that gets past the
     * editor-view check takes the current value as the file name and then increments it, so copies
     * are named 1, 2, 3 and so on plus their original extension.
     */
    private static int imageNameIndex = 1;
    /**
     * Cached instance returned by getDocAttributesInstance; it is replaced whenever a different
     * project directory is requested.
     */
    private static DocAttributes docAttributes = null;

    /**
     * Null until a header piece is read from docattr.xml or set; writeXML skips it while null.
     */
    private HeaderPiece header = null;
    /**
     * Starts as a default FooterPiece, so prepareHTMLMap in Frame has a footer even without one in
     * docattr.xml; a 'P' element that yields a FooterPiece replaces it.
     */
    private FooterPiece footer = new FooterPiece();
    /**
     * When true, genFrameFile adds the previous/next bar to each page; writeXML persists this flag
     * only when it is false.
     */
    private boolean showNavi = true;
    /**
     * writeXML compares against this same literal, so changing the default here also changes which
     * values get saved.
     */
    private String webAppName = "WebReport";
    /**
     * Same as webAppName: writeXML omits the servlet attribute while it equals this literal.
     */
    private String servletName = "ReportServer";
    /**
     * Neither readXML nor writeXML touches this field, so it keeps this value unless the setter
     * assigns another.
     */
    private String reportletHome = "%FR_HOME%\\WebReport\\WEB-INF\\reportlets\\";
    //HTML的输出路径
    private String outDir = System.getProperty("doc.outdir", "D:\\FineReport\\develop\\release\\package\\6.5\\doc_html");

    /**
     * Subfolder of outDir; copyImage2OutDir writes images here and returns paths that point into
     * it.
     */
    private String imagesDir = "images";//图片文件存放位置
    /**
     * Subfolder of outDir that receives every page; genFrameFile and genNavigator both build paths
     * from it.
     */
    private String filesDir = "files";//frame.html文件生成位置
    private String resources = "resources";//依赖的资源位置

    //存放tree.xml的项目目录
    private static String projectDir = "C:\\DOCProject";

    /**
     * When true, pages are rendered for viewing inside the editor: image paths come back unchanged
     * and Frame uses an empty relative_path instead of '../'.
     */
    private boolean editorView;

    public DocAttributes() {
    }

    /**
     * 获得单态的Document 属性信息对象.
     *
     * @param projectDir　参照路径
     */
    public static DocAttributes getDocAttributesInstance(String projectDir) throws Exception {
        // A null projectDir never equals the stored one, so that call builds a fresh instance, and
        // the static projectDir stays unchanged.
        if (docAttributes == null || !DocAttributes.projectDir.equals(projectDir)) {
            docAttributes = new DocAttributes(projectDir);
        }
        return docAttributes;
    }

    private DocAttributes(String projectDir) throws Exception {
        if (projectDir != null) {
            // docattr.xml is optional; without it the instance keeps the field defaults.
            if (new File(projectDir, "docattr.xml").isFile()) {
                readXMLFile(new File(projectDir, "docattr.xml"));
            }
            // Stored statically, so getProjectDir and genDocTree on any instance now point at this
            // directory.
            DocAttributes.projectDir = projectDir;
        }
    }

    public boolean isEditorView() {
        return editorView;
    }

    public void setEditorView(boolean editorView) {
        this.editorView = editorView;
    }

    /**
     * Returns the header piece
     *
     * @return HeaderPiece 获得Document的头
     */
    public HeaderPiece getHeader() {
        return header;
    }

    /**
     * 设置Document的头
     *
     * @param header HeaderPiece
     */
    public void setHeader(HeaderPiece header) {
        this.header = header;
    }

    /**
     * 获得Document的尾
     *
     * @return The footer piece
     */
    public FooterPiece getFooter() {
        return footer;
    }

    /**
     * 设置Document的尾
     *
     * @param footer 脚。Document的尾
     */
    public void setFooter(FooterPiece footer) {
        this.footer = footer;
    }

    /**
     * Return whether show the frame navigator.
     *
     * @return 显示
     */
    public boolean isShowNavi() {
        return showNavi;
    }

    /**
     * 设置是否显示导航
     *
     * @param showNavi 显示导航
     */
    public void setShowNavi(boolean showNavi) {
        this.showNavi = showNavi;
    }

    /**
     * 参照路径
     *
     * @return 返回参照路径
     */
    public static String getProjectDir() {
        return projectDir;
    }

    /**
     * Returns the directory where output the html file.
     *
     * @return the directory for output.
     */
    public String getOutDir() {
        return outDir;
    }


    /**
     * Sets the directory where output the html file.
     *
     * @param outDir where to out html file.
     */
    public void setOutDir(String outDir) {
        this.outDir = outDir;
    }

    /**
     * Returns the name of WebReport web app root.
     *
     * @return WebReport Web的（服务器）目录名称
     */
    public String getWebAppName() {
        return webAppName;
    }

    /**
     * 设置WebApp名称
     *
     * @param webReportName 程序名称
     */
    public void setWebAppName(String webReportName) {
        this.webAppName = webReportName;
    }

    /**
     * 获得servlet名称
     *
     * @return Servlet的名称
     */
    public String getServletName() {
        return servletName;
    }

    /**
     * Return the reportlets home directory
     *
     * @return 返回
     */
    public String getReportletHome() {
        return reportletHome;
    }

    /**
     * 设置Report模板的Home路径
     *
     * @param reportletHome Reportlets Home directory
     */
    public void setReportletHome(String reportletHome) {
        this.reportletHome = reportletHome;
    }

    /**
     * 从项目目录下的tree.xml生成一棵文档树.
     *
     * @return The doc tree.
     * @throws Exception　解析错误
     */
    public DocTree genDocTree() throws Exception {
        // Any failure, including a missing tree.xml, is printed and swallowed. The caller then
        // gets a DocTree whose root is null, and its toHTML writes nothing.
        DocTree mytree = new DocTree();
        try {
            FileInputStream xmlFIS = new FileInputStream(new File(projectDir + File.separator + "tree.xml"));
            mytree.readInputStreamXML(xmlFIS);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return mytree;
    }

    /**
     * Create a writer to write tree html file.
     *
     * @return 返回树的输出流
     * @throws Exception 生成或则复写文件错误
     */
    public PrintWriter createDocTreeWriter() throws Exception {
        // index.html sits directly in outDir. FileOutputStream truncates an existing file, and the
        // caller must close the returned writer, as DocTree.toHTML does.
        File file = new File(BaseCoreUtils.pathJoin(new String[]{this.getOutDir(), "index.html"}));
        if (!file.exists()) {
            Utils.mkfile(file);
        }
        return new PrintWriter(new FileOutputStream(file));
    }

    /**
     * return the generated frame's path,with the relative route to outdir.
     * 作为树的子节点
     *
     * @param frag 树的片段
     * @return 片段文件名
     */
    public String genFrameFile(TreeNodeFrag frag) throws Exception {
        // The frame is built only when the fragment has none yet.
        if (frag.getFrame() == null) {
            frag.genFrame(this);
        }
        Frame frame = frag.getFrame();
        // A node with no frame produces no page and yields an empty path.
        if (frame == null) {
            return "";
        }
        //Frame中每个元素toHTML
        Map varsMap = new HashMap();
        // The 'parents' variable is set only when the node has a parent, so the template sees it
        // as absent otherwise.
        String partentsDiv = genParentsDiv(frag);
        if (StringUtils.isNotEmpty(partentsDiv)) {
            varsMap.put("parents", partentsDiv);
        }
        if (this.isShowNavi()) {
            varsMap.put("navigator", genNavigator(frag));
        }
        String toFileName = frag.getId() + ".html";
        try {
            // Pages go to outDir/files/<id>.html. A write failure is only printed, and the path
            // below is still returned.
            File file = new File(BaseCoreUtils.pathJoin(new String[]{this.getOutDir(), filesDir, toFileName}));
            if (!file.exists()) {
                Utils.mkfile(file);
            }
            FileOutputStream fos = new FileOutputStream(file);
            //视为流输出
            frame.toHTML(fos, this, varsMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Path relative to outDir with a forward slash, the same 'files/' form that genNavigator
        // puts into its links.
        return filesDir + "/" + toFileName;
    }

    /**
     * 生成从上级节点到当前节点的链接路径.
     *
     * @param frag　片源文件
     * @return 链接路径的div, 没有上级节点时为空
     */
    private String genParentsDiv(TreeNodeFrag frag) {
        // Walks upward from the node and records a link for the node itself and for each ancestor
        // that still has a parent, so the root never appears. Links are collected innermost first
        // and emitted in reverse. Example: for root > A > B, calling it for B collects B then A
        // and returns <div>A >> B</div>, with each link pointing at <id>.html.
        String parentsDiv = "";
        List parents = new ArrayList();
        TreeNodeFrag parent = frag;
        while ((parent = frag.getParent()) != null) {
            parents.add("<a class=\"alink\" href='" + frag.getId() + ".html" + "'>" + frag.getName() + "</a>");
            frag = parent;
        }
        if (parents.size() > 0) {
            parentsDiv += "<div>";
            //逆向遍历，目录结构
            for (int i = parents.size() - 1; i >= 0; i--) {
                parentsDiv += parents.get(i);
                // ' >> ' goes only between links, not after index 0, which is the current node.
                if (i != 0) {
                    parentsDiv += " >> ";
                }
            }
            parentsDiv += "</div>";
        }
        return parentsDiv;
    }

    /**
     * 由节点的序号计算节点Id
     *
     * @param index 序号，并非Id
     * @return 节点Id, 序号小于10时为空
     */
    private String getNodeId(int index) {
        // Indexes below 10 yield the empty string.
        if (index < 10) {
            return "";
        }
        String tarStr = String.valueOf(index);
        String id = "";
        StringBuffer tmp = new StringBuffer();
        int len = tarStr.length();
        // Builds the id from the digits. The first group is the sum of the first two digits, and
        // every later digit adds itself plus one. Examples: 123 gives 1+2=3, then 3+1=4, so '34';
        // 10 gives '1'; 59 gives '14'. A later digit of 9 contributes '10'.
        for (int i = 1; i < len; i++) {
            if (i < 2) {
                id = String.valueOf(Integer.valueOf(String.valueOf(tarStr.charAt(0))).intValue() + Integer.valueOf(String.valueOf(tarStr.charAt(1))).intValue());
            } else {
                id = String.valueOf(Integer.valueOf(String.valueOf(tarStr.charAt(i))).intValue() + 1);
            }
            tmp.append(id);
        }
        return tmp.toString();
    }

    /**
     * 生成上一页/下一页导航条
     *
     * @param frag　片段文件
     * @return 导航条
     */
    private String genNavigator(TreeNodeFrag frag) {
        String preFile = "";
        String nextFile = "";
        String preId = "";
        String nextId = "";
        TreeNodeFrag preFrag;
        // The previous and next cells are each built only when frag.previous() or frag.next()
        // returns a fragment, so the row may hold two cells, one or none.
        if ((preFrag = frag.previous()) != null) {
            preFile += preFrag.getId() + ".html";
            preId = preFrag == null ? "" : getNodeId(preFrag.getId());
        }
        TreeNodeFrag nextFrag;
        if ((nextFrag = frag.next()) != null) {
            nextFile += nextFrag.getId() + ".html";
            nextId = nextFrag == null ? "" : getNodeId(nextFrag.getId());
        }

        Tag tr = new Tag("tr");
        if (StringUtils.isNotEmpty(preFile)) {
            // Each link is a JavaScript link() call with the 'files/'-prefixed page name and the
            // id from getNodeId.
            tr.sub(new Tag("td").attr("align", "left").sub(new Tag("span").sub("<a href=\"javascript:link('files/" + preFile + "','" + preId + "')\">[上一页]</a>")));
        }
        if (StringUtils.isNotEmpty(nextFile)) {
            tr.sub(new Tag("td").attr("align", "right").sub(new Tag("span").sub("<a href=\"javascript:link('files/" + nextFile + "','" + nextId + "')\">[下一页]</a>")));
        }
        Tag tmpTag = new Tag();
        tmpTag.sub(new Tag("table").attr("width", "100%").sub(new Tag("tbody").sub(tr)));
        return tmpTag.toHtml();
    }

    /**
     * Copy the source image to target path,and return the copied image's name.
     *
     * @param imgSrc 图片源文件路径
     * @return 输出路径
     */
    public String copyImage2OutDir(String imgSrc) {
        // In editor view the counter is not advanced and nothing is copied.
        if (editorView) {//编辑器中就用原来的
            return imgSrc;
        }
        try {
            File src = new File(imgSrc);
            // The name is the next counter value plus everything from the last dot of imgSrc; for
            // example, the third copy of pic.png becomes 3.png. A path with no dot makes
            // substring(-1) throw, which ends in the error.png fallback.
            String toFilename = (imageNameIndex++) + imgSrc.substring(imgSrc.lastIndexOf("."));
            File tar = new File(BaseCoreUtils.pathJoin(new String[]{this.getOutDir(), this.imagesDir, toFilename}));
            if (!tar.exists()) {
                Utils.mkfile(tar);
            }
            //文件复制到打包目录的images子目录下面
            Utils.copyBinaryTo(new FileInputStream(src), new FileOutputStream(tar));
            // '../' is needed because pages that embed the image live in the files subfolder, a
            // sibling of images under outDir.
            return "../" + imagesDir + "/" + toFilename;
        } catch (Exception e) {
            System.out.println(imgSrc);
        }
        // On any failure only the source path is printed, and the returned path points at
        // error.png in the images folder.
        return "../" + imagesDir + "/" + "error.png";
    }

    public void setServletName(String servletName) {
        this.servletName = servletName;
    }

    /**
     * 读取相应的XML对象
     *
     * @param reader XML阅读器
     */
    public void readXML(XMLableReader reader) {
        // Attributes and child nodes arrive through separate calls, so both branches are checked
        // independently. A missing attribute leaves its field at its current value.
        if (reader.isAttr()) {
            String showNavi = reader.getAttr("showNavi");
            if (showNavi != null) {
                // Boolean.valueOf yields false for anything other than 'true' in any letter case.
                this.setShowNavi(Boolean.valueOf(showNavi));
            }
            String webapp = reader.getAttr("webapp");
            if (webapp != null) {
                this.setWebAppName(webapp);
            }
            String servlet = reader.getAttr("servlet");
            if (servlet != null) {
                this.setServletName(servlet);
            }
            String outdir = reader.getAttr("outdir");
            if (outdir != null) {
                this.setOutDir(outdir);
            }
        }
        if (reader.isChildNode()) {
            if (reader.getTagName().equals("XMLVersion")) {
                String xmlVersion = "";
                if ((xmlVersion = reader.getElementValue()) != null) {
                    // Records the file's XML version on the current thread's SynchronizedVersion.
                    SynchronizedVersion.getSynchronizedVersion(Thread.currentThread()).setXmlVersionByString(xmlVersion);
                }
            } else if ("P".equals(reader.getTagName())) {
                // 'P' elements are parsed as pieces. Only header and footer pieces are kept, any
                // other kind is ignored, and a later piece of the same kind replaces an earlier
                // one.
                Piece piece = PieceXMLUtils.readPieceXML(reader);
                if (piece instanceof HeaderPiece) {
                    this.header = (HeaderPiece) piece;
                } else if (piece instanceof FooterPiece) {
                    this.footer = (FooterPiece) piece;
                }
            }
        }
    }


    /**
     * 写出XML
     *
     * @param writer XML输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        // Writes only values that differ from the defaults: showNavi only when false, webapp and
        // servlet only when they are not the built-in names, and outdir whenever it is non-empty.
        // reportletHome and editorView are never written.
        writer.startTAG("DocAttr");
        if (!this.showNavi) {
            writer.attr("showNavi", isShowNavi());
        }
        if (!"WebReport".equals(webAppName)) {
            writer.attr("webapp", webAppName);
        }
        if (!"ReportServer".equals(servletName)) {
            writer.attr("servlet", servletName);
        }
        if (!StringUtils.isEmpty(outDir)) {
            writer.attr("outdir", outDir);
        }
        // Header and footer are written only when set.
        if (header != null) {
            header.writeXML(writer);
        }
        if (footer != null) {
            footer.writeXML(writer);
        }
        writer.end();
    }
}
