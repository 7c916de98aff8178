/*
 * Serializes header/footer elements to an "HFElement" XML tag and rebuilds them from it. writeXML
 * stores the element's simple class name as the className attribute, then writes font, formula,
 * format, text or image content depending on the element's type. readXML instantiates the class
 * named by that attribute inside the com.fr.report.core.headerfooter package and fills it by
 * passing an anonymous reader to XMLableReader.readXMLObject. A text element with a Parameter
 * child is replaced on read by a new FormulaHFElement, so readXML can return a different object
 * from the one it instantiated.
 */
package com.fr.report.io.xml;

import com.fr.base.core.FRCoreContext;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.core.headerfooter.DateHFElement;
import com.fr.report.core.headerfooter.FormulaHFElement;
import com.fr.report.core.headerfooter.HFElement;
import com.fr.report.core.headerfooter.ImageHFElement;
import com.fr.report.core.headerfooter.ParameterHFElement;
import com.fr.report.core.headerfooter.TextHFElement;

/**
 * This class helps to read or write HFElement from or to xml.
 */
public class HFElementXML {

    /**
     * HFElemet to xml.
     *
     * @param writer xml参数
     * @param elem HFElement
     */
    public static void writeXML(XMLPrintWriter writer, HFElement elem) {
        // Only the simple class name is stored, and readXML prepends the headerfooter package, so
        // an element class from another package cannot be rebuilt from this attribute.
        writer.startTAG("HFElement")
                .attr("className", elem.getClass().getSimpleName());
        // The instanceof checks run in order and only the first match writes content, so an
        // element matching several of these types is written by the FormulaHFElement branch before
        // the DateHFElement or TextHFElement branches.
        if (elem instanceof FormulaHFElement) {
            FormulaHFElement formulaHFElem = (FormulaHFElement) elem;

            if (formulaHFElem.getFRFont() != null)
                BaseXMLUtils.writeFRFont(writer, formulaHFElem.getFRFont());

            // Null font, formula, format and image values are skipped rather than written, and
            // readXML leaves the matching property unset when its tag is absent.
            if (formulaHFElem.getFormulaContent() != null) {
                writer.startTAG("Formula")
                        .attr("content", formulaHFElem.getFormulaContent())
                        .end();
            }

        } else if (elem instanceof DateHFElement) {
            DateHFElement dateHFElem = (DateHFElement) elem;

            if (dateHFElem.getFRFont() != null)
                BaseXMLUtils.writeFRFont(writer, dateHFElem.getFRFont());

            if (dateHFElem.getFormat() != null)
                ReportXMLUtils.writeFormat(writer, dateHFElem.getFormat());

        } else if (elem instanceof TextHFElement) {
            TextHFElement textHFElem = (TextHFElement) elem;

            if (textHFElem.getFRFont() != null)
                BaseXMLUtils.writeFRFont(writer, textHFElem.getFRFont());

            // Unlike the other properties, the text is written without a null check.
            writer.textNode(textHFElem.getText());

        } else if (elem instanceof ImageHFElement) {
            ImageHFElement imageHFElem = (ImageHFElement) elem;
            if (imageHFElem.getImage() != null)
                BaseXMLUtils.writeImage(writer, imageHFElem.getImage());
        }

        // Closes the HFElement tag for every element, including one that matches no branch and so
        // gets only the className attribute.
        writer.end();
    }

    /**
     * Read from xml to HFElemet.
     *
     * @param reader 读取xml
     * @return HFElemet
     */
    public static HFElement readXML(final XMLableReader reader) {
        HFElement result = null;

        String className = null;
        // A missing className attribute, a class that fails to load or instantiate, or one that is
        // not an HFElement all leave result null, and the next check then returns null without
        // reading the children.
        if ((className = reader.getAttr("className")) != null)
            try {
                result = (HFElement) FRCoreContext.classForName("com.fr.report.core.headerfooter." + className).newInstance();

            } catch (Exception ex) {
            }

        if (result == null) {
            return result;
        }

        if (result instanceof DateHFElement) {
            final DateHFElement dateHFElem = (DateHFElement) result;
            reader.readXMLObject(new XMLReadable() {

                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode()) {
                        String tagName = reader.getTagName();
                        if (BaseXMLUtils.isFRFontTagName(tagName))
                            dateHFElem.setFRFont(BaseXMLUtils.readFRFont(reader));
                        else if (tagName.equals("Format"))
                            dateHFElem.setFormat(ReportXMLUtils.readFormat(reader));
                    }
                }
            });

        }
        else if (result instanceof TextHFElement) {
            final TextHFElement textHFElem = (TextHFElement) result;
            // An XMLObject is used here instead of a plain XMLReadable so that the callback can
            // hand back a replacement element through its obj field.
            XMLObject xmlObj = new XMLObject(null) {

                public void readXML(XMLableReader reader) {
                    // Character data sets the text, and child tags set the font, the formula
                    // content or the parameter.
                    if (reader.isCharacters())
                        textHFElem.setText(reader.getContent());

                    else if (reader.isChildNode()) {
                        String tagName = reader.getTagName();
                        if (BaseXMLUtils.isFRFontTagName(tagName)) {
                            textHFElem.setFRFont(BaseXMLUtils.readFRFont(reader));

                        } else if ("Formula".equals(tagName)) {
                            String formulaContent = null;
                            if ((formulaContent = reader.getAttr("content")) != null)
                                ((FormulaHFElement) textHFElem).setFormulaContent(formulaContent);
                        } else if ("Parameter".equals(tagName)) {
                            ((ParameterHFElement) textHFElem).setParameter(ReportXMLUtils.readParameter(reader));
                            //向新的FormulaHFElement环境转变
                            FormulaHFElement formulaHF = new FormulaHFElement(
                                    new StringBuffer().append("=$").append(ReportXMLUtils.readParameter(reader).getName()).toString());
                            // The replacement's content is "=$" plus the parameter name, so a
                            // parameter named year gives "=$year". The text and font copied here
                            // are the ones read so far, because later events still go to the
                            // original element.
                            obj = formulaHF;
                            formulaHF.setText(textHFElem.getText());
                            formulaHF.setFRFont(textHFElem.getFRFont());
                        }
                    }
                }
            };
            reader.readXMLObject(xmlObj);

            // When a Parameter tag produced a replacement, that replacement is returned instead of
            // the element instantiated from className.
            if (xmlObj.getObject() != null)
                result = (HFElement) xmlObj.getObject();

        }
        else if (result instanceof ImageHFElement) {
            final ImageHFElement imageHFElem = (ImageHFElement) result;
            reader.readXMLObject(new XMLReadable() {

                public void readXML(XMLableReader reader) {
                    // The tag name is tested without isChildNode, so the image is read whenever
                    // the current event carries the Image tag name.
                    if (reader.getTagName().equals("Image"))
                        imageHFElem.setImage(BaseXMLUtils.readImage(reader));
                }
            });
        }

        return result;
    }

}
