/*
 * Holds the settings for one reportlet run: a report path, an ordered Parameter list, mail To, Cc
 * and Bcc addresses, four export-format flags and a save path. writeXML emits a ReportletInfo
 * element that carries these as attributes, with the parameters written inside it before it is
 * closed. readXML handles two cases separately: the attribute pass (isAttr) fills the scalar
 * fields, and a Parameters child node fills the list. Each attribute name written must equal the
 * key read back, or that value is lost on a round trip.
 */
package com.fr.web.schedule;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReportletInfo implements XMLReadable, Serializable, Cloneable {
	
    /**
     * Stored in XML under the attribute reporletPath, the same key that readXML looks up.
     */
    private String reporletPath = null;

    /**参数*/
    private List parameterList = new ArrayList();
    
    /**收件人*/
	private String mailToAdd = null;
	/**抄送*/
	private String mailCccAddress = null;
	/**密送*/
	private String mailBccAddress = null;
	
	/**是否另存为cpt*/
    private boolean isConvertToCpt = true;
    /**是否另存为excel*/
    private boolean isConvertToExcel = false;
    /**是否另存为pdf*/
    private boolean isConvertToPdf = false;
    /**是否另存为word*/
    private boolean isConvertToWord = false;
    
	/**存储路径*/
	private String saveAsPath = null;
    
	/**
     * 获得报表路径
     * @return 报表路径
     */
    public String getReporletPath() {
        return reporletPath;
    }

    /**
     * 设置报表路径
     * @param reporletPath 报表路径
     */
    public void setReporletPath(String reporletPath) {
        this.reporletPath = reporletPath;
    }
    
    /**
     * 获得参数个数
     *
     * @return 参数的个数
     */
    public int getParameterCount() {
        return parameterList.size();
    }


    /**
     * 获得所有参数
     *
     * @return 得到参数列表的数组
     */
    public Parameter[] getParametersToArray() {
        // Returns a new array sized to the list, so changing the array does not change the list,
        // though both hold the same Parameter objects.
        return (Parameter[])parameterList.toArray(new Parameter[parameterList.size()]);
    }


    /**
     * 在列表位置index处获得参数
     *
     * @param index 位置
     * @return index处的参数。
     */
    public Parameter getParameter(int index) {
        return (Parameter)parameterList.get(index);
    }


    /**
     * 添加参数
     *
     * @param parameter 参数
     */
    public void addParameter(Parameter parameter) {
        parameterList.add(parameter);
    }


    /**
     * 设置列表中index处的参数为parameter
     *
     * @param index 位置
     * @param parameter 参数
     */
    public void setParameter(int index, Parameter parameter) {
        // Replaces an existing element; List.set does not grow the list, so the index must already
        // be within 0 to size minus 1.
        parameterList.set(index, parameter);
    }


    /**
     * 清除参数
     */
    public void clearParameters() {
        parameterList.clear();
    }
    
    /**
     * 是否另存为cpt
     *
     * @return  是否另存为cpt
     */
    public boolean isConvertToCpt() {
        return isConvertToCpt;
    }

    /**
     * 设置是否另存为cpt
     *
     * @param isConvertToCpt 是否另存为cpt
     */
    public void setConvertToCpt(boolean isConvertToCpt) {
        this.isConvertToCpt = isConvertToCpt;
    }
    
    /**
     * 是否另存为excel
     *
     * @return  是否另存为excel
     */
    public boolean isConvertToExcel() {
        return isConvertToExcel;
    }

    /**
     * 设置是否另存为Excel
     *
     * @param isConvertToExcel 是否另存为excel
     */
    public void setConvertToExcel(boolean isConvertToExcel) {
        this.isConvertToExcel = isConvertToExcel;
    }
    
    /**
     * 设置是否另存为WORD
     *
     * @param isConvertToWord 是否另存为WORD
     */
    public void setConvertToWord(boolean isConvertToWord) {
        this.isConvertToWord = isConvertToWord;
    }
    
    /**
     * 是否另存为WORD
     *
     * @return  是否另存为WORD
     */
    public boolean isConvertToWord() {
        return isConvertToWord;
    }
    
	public String getMailToAdd() {
		return mailToAdd;
	}

	public boolean isConvertToPdf() {
		return isConvertToPdf;
	}

	public void setConvertToPdf(boolean isConvertToPdf) {
		this.isConvertToPdf = isConvertToPdf;
	}

	public void setMailToAdd(String mailToAdd) {
		this.mailToAdd = mailToAdd;
	}
	/**
	 * 获取存储路径
	 * @return 存储路径
	 */
	public String getSaveAsPath() {
		return saveAsPath;
	}
	/**
	 * 设置存储路径
	 * @param saveAsPath 存储路径
	 */
	public void setSaveAsPath(String saveAsPath) {
		this.saveAsPath = saveAsPath;
	}
	/**
	 * 得到抄送邮件
	 * @return 抄送邮件
	 */
	public String getMailCccAddress() {
		return mailCccAddress;
	}
	/**
	 * 设置抄送
	 * @param mailCccAddress 抄送
	 */
	public void setMailCccAddress(String mailCccAddress) {
		this.mailCccAddress = mailCccAddress;
	}
	/**
	 * 得到密送
	 * @return 密送
	 */
	public String getMailBccAddress() {
		return mailBccAddress;
	}
	/**
	 * 设置密送
	 * @param mailBccAddress 密送
	 */
	public void setMailBccAddress(String mailBccAddress) {
		this.mailBccAddress = mailBccAddress;
	}
	   /**
     * 从xml读取
     *
     * @param reader XML读取器
     */
    public void readXML(XMLableReader reader) {
        // Each attribute that is present overwrites its field, and an absent one keeps the current
        // value. So when a flag is missing, the defaults survive: cpt on, and excel, pdf and word
        // off.
        if (reader.isAttr()) {
            String reporletPath = reader.getAttr("reporletPath");
            if (reporletPath != null) {
                setReporletPath(reporletPath);
            }
            String isConvertToCpt = reader.getAttr("isConvertToCpt");
            if (isConvertToCpt != null) {
                // new Boolean(String) is true only for "true" in any letter case; any other text,
                // such as "yes" or "1", gives false.
                this.isConvertToCpt = new Boolean(isConvertToCpt).booleanValue();
            }
            String isConvertToExcel = reader.getAttr("isConvertToExcel");
            if (isConvertToExcel != null) {
                this.isConvertToExcel = new Boolean(isConvertToExcel).booleanValue();
            }
            
            
            String isConvertToPdf = reader.getAttr("isConvertToPdf");
            if (isConvertToPdf != null) {
                this.isConvertToPdf = new Boolean(isConvertToPdf).booleanValue();
            }
            
            String isConvertToWord = reader.getAttr("isConvertToWord");
            if (isConvertToWord != null) {
                this.isConvertToWord = new Boolean(isConvertToWord).booleanValue();
            }
            
            
            String mailToAdd = reader.getAttr("mailToAdd");
            if (mailToAdd != null) {
                setMailToAdd(mailToAdd);
            }
            String mailCccAddress = reader.getAttr("mailCccAddress");
            if (mailCccAddress != null) {
                setMailCccAddress(mailCccAddress);
            }
            String mailBccAddress = reader.getAttr("mailBccAddress");
            if (mailBccAddress != null) {
                setMailBccAddress(mailBccAddress);
            }
            // The save path travels under the attribute saveTo rather than under the field's name,
            // matching what writeXML writes.
            String saveAsPath = reader.getAttr("saveTo");
            if (saveAsPath != null) {
                setSaveAsPath(saveAsPath);
            }
        }

        // The list is cleared before the read parameters are added, so rereading replaces the list
        // instead of appending to it. A null result from ReportXMLUtils.readParameters leaves the
        // list empty.
        if (reader.isChildNode() && "Parameters".equals(reader.getTagName())) {
            clearParameters();
            Parameter[] parameters = ReportXMLUtils.readParameters(reader);
            if (parameters != null) {
                parameterList.addAll(Arrays.asList(parameters));
            }
        }
    }
	
	/**
     * 写入到xml
     *
     * @param writer XML写入器
     */
    public void writeXML(XMLPrintWriter writer) {
        // These attribute names must stay identical to the keys in readXML, including saveTo for
        // the save path.
        writer.startTAG("ReportletInfo")
                .attr("reporletPath", getReporletPath())
                .attr("isConvertToCpt", isConvertToCpt)
                .attr("isConvertToExcel", isConvertToExcel)
                .attr("isConvertToPdf", isConvertToPdf)
                .attr("isConvertToWord", isConvertToWord)
                .attr("mailToAdd", getMailToAdd())
                .attr("mailCccAddress", getMailCccAddress())
                .attr("mailBccAddress", getMailBccAddress())
                .attr("saveTo", getSaveAsPath());
        
        // Parameters are written after all attributes and before end(), so they sit inside the
        // ReportletInfo element.
        ReportXMLUtils.writeParameters(writer, (Parameter[])parameterList.toArray(new Parameter[parameterList.size()]));
        writer.end();
    }

}
