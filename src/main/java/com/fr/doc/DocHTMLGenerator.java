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
        // The first argument is the project directory (with none, the built-in path applies), the
        // second the output directory.
        if (args.length >= 1) {
            projectPath = args[0];
        }
        try {
            FRDoc doc = new FRDoc(projectPath);
            if (args.length >= 2) {
                doc.getDocAttributes().setOutDir(args[1]);
            }
            doc.genHTML();//生成HTML帮助系统
            System.out.print("Successfully generate.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
