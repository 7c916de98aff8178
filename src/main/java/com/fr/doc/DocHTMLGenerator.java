package com.fr.doc;

/**
 * 生成HTML帮助系统
 */
public class DocHTMLGenerator {

    public static void main(String[] args) {
        //if u don't give a proper project path.
        //try this one.
        //文档项目的根目录
        String projectPath = "D:\\FineReport\\develop\\release\\package\\6.5\\doc_source";
        // Only the first argument is used, as the project directory. With none, the built-in path
        // applies.
        if (args.length >= 1) {
            projectPath = args[0];
        }
        try {
            FRDoc doc = new FRDoc(projectPath);
            doc.genHTML();//生成HTML帮助系统
            System.out.print("Successfully generate.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
