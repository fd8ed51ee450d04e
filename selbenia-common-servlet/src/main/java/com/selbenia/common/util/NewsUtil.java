/*
 * Saves text as the CDATA of /Data/Content in an XML file and reads node text back by path.
 * setNewsContent updates the file if it exists and creates it otherwise, and throws if either step
 * reports failure. Both readers turn off DOCTYPE declarations.
 */
package com.selbenia.common.util;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class NewsUtil {
	/**
	 * 此函数分装多个其他的函数功能
	 * 主要用于发布文档
	 */
	
	/**
	 * 判断文件是否存在
	 * @param filePath
	 * @return
	 * @throws Exception
	 */
	public static String findFile(String filePath) throws Exception{
		// Answers with the string "true" or "false"; a directory or missing path gives "false".
		String bol = "false";
		if ((new File(filePath)).isFile())
		     bol = "true";
		    else bol = "false";
		return bol;
	}
	
	/**
	 * 新建style文档
	 * @param strFileName
	 * @param strContent
	 * @return
	 */
	public static boolean createTableSetFile(String strFileName,String strContent)
	{
		// Produces <Data><Content>CDATA</Content></Data> and writes it through XMLUtil.createXML.
		Document document = DocumentHelper.createDocument();
		Element data = document.addElement("Data");
		Element content = data.addElement("Content");
		content.addCDATA(strContent);
		return XMLUtil.createXML(strFileName, document);
	}
	
	/**
	 * 更新style文件
	 * @param strFileName
	 * @param strContent
	 * @return
	 */
	public static boolean updateTableSetFile(String strFileName,String strContent)
	{
		try {
			SAXReader reader = new SAXReader();
			// 禁止DOCTYPE，防止外部实体注入
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document document = reader.read(new File(strFileName));
			document = XMLUtil.updateNodeCDATAText(document, "/Data/Content", "", strContent);
			return XMLUtil.createXML(strFileName, document);
		} catch (Exception e) {
	
			// Any failure, such as a parse error or an unknown parser feature, becomes false,
			// which setNewsContent turns into an exception.
			return false;
		}
	}
	
	/**
	 * 设置新闻内容 
	 */
	public static void setNewsContent(String fileName,String content) throws Exception{
		boolean saved;
		// findFile returns the literal "true" itself, so this reference comparison holds for an
		// existing file.
		if (NewsUtil.findFile(fileName)=="true") {
			saved = NewsUtil.updateTableSetFile(fileName,content);
		  }
		else
			saved = NewsUtil.createTableSetFile(fileName,content);
		if (!saved)
			throw new Exception("保存新闻内容失败：" + fileName);
	}
	
	/**
	 * 返回 新闻内容
	 * @param fileName 文件路径
	 * @param node 结点路径
	 */
	public static String getNewsContent(String fileName,String node){
		// Gives "" if the file is missing or no node matches. Only the first matching node's text
		// is returned.
		String content="";
		 File file = new File(fileName);
		 if(file.exists()){
		     try{
		    	 SAXReader reader = new SAXReader();	
		    	 // 禁止DOCTYPE，防止外部实体注入
		    	 reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				 Document document = reader.read(new File(fileName));
		    	 List list = document.selectNodes(node); 
		    	 Iterator iter = list.iterator();
		    	 if(iter.hasNext()){
		    	  Element ownerElement = (Element)iter.next();
		    	   content = ownerElement.getText();  
		         }
		    	 return content;
		     }
		     catch(Exception e){
		    	 // On any error the exception's message is returned in place of content.
		    	 return e.getMessage();
		     }
	    }else
	    	return "";
	}
	
}
