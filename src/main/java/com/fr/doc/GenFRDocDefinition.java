/*
 * Saves a loaded FRDoc back into its project directory as XML source files, the same files FRDoc's
 * constructor reads. It writes docattr.xml and tree.xml, then walks the tree and writes each
 * node's frame to <project>/<node path>.xml.
 */
package com.fr.doc;

import com.fr.base.StringUtils;
import com.fr.util.Utils;

import java.io.File;
import java.io.FileOutputStream;

public class GenFRDocDefinition {

    private GenFRDocDefinition() {

    }

    /**
     * 生成整个文档项目的XML文件片段值
     *
     * @param doc FR的Document对象
     */
    public static void genFRDoc(FRDoc doc) {

        DocAttributes docattr = doc.getDocAttributes();
        String prjpath = docattr.getProjectDir();
        //write DocAttribute object
        try {
            // Any failure is printed and rethrown as a RuntimeException, so the steps after it do
            // not run.
            File docattrXML = new File(prjpath + File.separator + "docattr.xml");
            if (!docattrXML.exists()) {
                Utils.mkfile(docattrXML);
            }
            docattr.writeOutputStreamXML(new FileOutputStream(docattrXML));
        } catch (Exception me) {
            me.printStackTrace();
            throw new RuntimeException(me);
        }

        // write DocTree object
        DocTree doctree = doc.getDocTree();
        try {
            File treeXML = new File(prjpath + File.separator + "tree.xml");
            if (!treeXML.exists()) {
                Utils.mkfile(treeXML);
            }
            doctree.writeOutputStreamXML(new FileOutputStream(treeXML));
        } catch (Exception me) {
            me.printStackTrace();
            throw new RuntimeException(me);
        }

        // write Frame object
        genFrameDefinitionFile(doctree.getRootTreeNodePiece(), prjpath);
    }

    /**
     * 文件Frame放在与TreeNode相同的相对路径的目录中
     * <p/>
     * 不断递归调用
     *
     * @param piece   树片段
     * @param prjPath 该项目的所在目录
     */
    private static void genFrameDefinitionFile(TreeNodeFrag piece, String prjPath) {
        // A node without a frame or with a blank path writes nothing, but its children are still
        // visited.
        String frameFilePath = piece.getPath();
        Frame frame = piece.getFrame();
        if (frame != null && !StringUtils.isBlank(frameFilePath)) {
            try {
                File frameXML = new File(prjPath + File.separator + frameFilePath + ".xml");
                if (!frameXML.exists()) {
                    Utils.mkfile(frameXML);
                }
                frame.writeOutputStreamXML(new FileOutputStream(frameXML));
            } catch (Exception me) {
                me.printStackTrace();
                throw new RuntimeException(me);
            }
        }
        for (int i = 0; i < piece.getChildCount(); i++) {
            genFrameDefinitionFile(piece.getChild(i), prjPath);
        }
    }
}
