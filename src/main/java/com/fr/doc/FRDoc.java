/*
 * Ties a project's settings and tree together and drives the HTML export. The constructor loads
 * the shared DocAttributes for the project directory, then the tree from its tree.xml, and falls
 * back to empty objects when either step throws. genHTML then wipes the output directory and
 * writes index.html through DocTree.toHTML. Last, it copies the HTML/resources and WEB-INF folders
 * from the project into the output.
 */
package com.fr.doc;

import com.fr.base.StringUtils;
import com.fr.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FRDoc {

    private DocAttributes docAttributes;
    private DocTree docTree;

    public FRDoc(String projectDir) {
        try {
            // The cached object is returned when the same directory is requested again, so two
            // FRDoc objects for one project share one settings instance.
            this.docAttributes = DocAttributes.getDocAttributesInstance(projectDir);
        } catch (Exception me) {
            me.printStackTrace();
            // This fallback comes from the public constructor and reads no docattr.xml.
            this.docAttributes = new DocAttributes();
        }
        try {
            // Together with the fallback below, this ensures docTree is never null after
            // construction.
            this.docTree = docAttributes.genDocTree();
        } catch (Exception e) {
            e.printStackTrace();
            this.docTree = new DocTree();
        }
    }

    public DocAttributes getDocAttributes() {
        return docAttributes;
    }

    public void setDocAttributes(DocAttributes docAttributes) {
        this.docAttributes = docAttributes;
    }

    public DocTree getDocTree() {
        return docTree;
    }

    public void setDocTree(DocTree docTree) {
        this.docTree = docTree;
    }

    /**
     * 生成html帮助纯文件.
     *
     * @throws Exception 生成错误
     */
    public void genHTML() throws Exception {

        if (docAttributes == null) {
            throw new Exception("The doc attributes is null.");
        }
        // getProjectDir reads the static directory shared by every DocAttributes, not a
        // per-instance value.
        if (StringUtils.isBlank(docAttributes.getProjectDir())) {
            //thrown nothing and return directly
            return;
        }
        //clear directory first
        String outdir = docAttributes.getOutDir();
        // The whole output directory is deleted first, so anything else stored there is lost on
        // each run.
        if (new File(outdir).exists()) {
            Utils.deleteFile(new File(outdir));
        }
        //first generate doc tree
        docTree.toHTML(docAttributes);
        //copy the resources directory
        copyFolder(docAttributes.getProjectDir() + File.separator + "HTML" + File.separator + "resources", outdir + File.separator + "resources", ".svn");
        //copy the WEB-INF directory
        copyFolder(docAttributes.getProjectDir() + File.separator + "WEB-INF", outdir + File.separator + "WEB-INF", ".svn");

    }


    /**
     * 拷贝文件夹
     * 复制整个文件夹内容
     *
     * @param oldPath 原文件路径 如：c:/fqf
     * @param newPath 复制后路径 如：f:/fqf/ff，原先就存在则添加子目录文件夹
     * @param suffix  过滤的后缀名
     */
    public static void copyFolder(String oldPath, String newPath, String suffix) {
        // Copies files and subfolders recursively, creating target folders as needed and
        // overwriting files of the same name. Any entry whose name ends with suffix, file or
        // folder alike, is skipped; a null suffix copies everything. Errors are printed and stop
        // the remaining entries of the current folder only, because each recursive call catches
        // its own.
        try {
            if (!(oldPath.endsWith(File.separator))) {
                oldPath = oldPath + File.separator;
            }
            Utils.mkdirs(new File(newPath));
            String[] file = (new File(oldPath)).list();
            File temp = null;
            for (int i = 0; i < file.length; i++) {
                temp = new File(oldPath + file[i]);
                if (suffix != null && temp.getName().endsWith(suffix)) {
                    //过滤掉以指定后缀命名的文件
                    continue;
                }
                if (temp.isFile()) {
                    FileInputStream input = new FileInputStream(temp);
                    FileOutputStream output = new FileOutputStream(newPath + File.separator + (temp.getName()));
                    // Copies in 5 KB chunks until read returns -1.
                    byte[] b = new byte[1024 * 5];
                    int len;
                    while ((len = input.read(b)) != -1) {
                        output.write(b, 0, len);
                    }
                    output.flush();
                    output.close();
                    input.close();
                }
                if (temp.isDirectory()) {//如果是子文件夹
                    copyFolder(oldPath + file[i], newPath + File.separator + file[i], suffix);
                }
            }
        } catch (Exception e) {
            System.out.println("复制整个文件夹内容操作出错 ");
            e.printStackTrace();
        }

    }

}
