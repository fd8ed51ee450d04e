/*
 * dom4j helpers that read, edit and write XML files and in-memory documents. The file-based
 * editors parse with the reader from createReader, change the tree and save through createXML,
 * returning a boolean. The Document-based methods select nodes by XPath, change them in place and
 * return the same document, so saving is left to the caller. The file readers catch exceptions and
 * return false, an empty string or null, while getXMLNodeText lets parse errors reach the caller.
 */
package com.selbenia.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public class XMLUtil {

	/**
	 * 创建不解析外部实体的SAXReader
	 */
	private static SAXReader createReader() throws SAXException {
		SAXReader reader = new SAXReader();
		// With both external-entity features off, entities that point at outside files or URLs are
		// not loaded while parsing. Every parse in this class goes through this reader.
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return reader;
	}

	/**
	 * 创建XML文档
	 */
	public static boolean createXML(String strPath, Document document) {
		
		try {
			OutputFormat format = OutputFormat.createPrettyPrint();
			
			// Pretty-printing rewrites the whole file with indentation. The finally block closes
			// the writer even when write fails, and any exception, including one from opening the
			// file, gives false.
			XMLWriter writer = new XMLWriter(new FileOutputStream(strPath), format);
			
			try {
				writer.write(document);
			} finally {
				writer.close();
			}
			
			return true;
		} catch (Exception e) {
			
			return false;
		}
	}
	
	/**
	 * 删除XML文件
	 */
	public static boolean deleteXML(String strPath){
		
		File file = new File(strPath);
		
		// Returns false instead of throwing when the file is missing or cannot be removed.
		return file.delete();
	}
	
	/**
	 * 修改XML文件名
	 */
	public static boolean renameXML(String strOldPath, String strNewPath){
		
		File oldFile = new File(strOldPath);
		
		File newFile = new File(strNewPath);
		
		// File.renameTo reports a failure only by returning false.
		return oldFile.renameTo(newFile);
	}
	/**
	 * 替换节点的文本内容
	 */
	public static Document updateNodeText(Document document,String strNode,String strText){
		// Every selected node gets the text, replacing its existing text. The cast expects
		// elements only, so a path selecting attributes throws ClassCastException.
		List list = document.selectNodes(strNode);
		Iterator iter = list.iterator();
		while(iter.hasNext())
		{
			Element ownerElement = (Element)iter.next();
			ownerElement.setText(strText);
		}
	return document;
	}
	/**
	 * 为XML节点添加子节点
	 */
	public static boolean addXMLNode(String strFileName, String strBranchPath, String strNodeName, String strAttribute, String strAttributeValue){		
		
		try {			 
			SAXReader reader = createReader(); 
	        Document document = reader.read(new File(strFileName)); 	        
	        
	        // getNodes falls back to the root when strBranchPath matches nothing, so the new child
	        // is then added under the root.
	        Element branch = getNodes(document, strBranchPath);
	        
	        Element node = branch.addElement(strNodeName);
	        
	        // Names and values are parallel '#'-separated lists. A pair is skipped when its value
	        // is empty or its name is "END". For example, "id#name#END" with "7##x" adds only
	        // id="7". Fewer values than names, as with "7#" where split drops the trailing empty
	        // value, throws, and the catch returns false without saving.
	        String[] attributes = strAttribute.split("#");
	        String[] attributeValues = strAttributeValue.split("#");
	        
	        for(int i=0;i<attributes.length;i++){
	        	
	        	if(attributeValues[i].equals("") || attributes[i].equals("END")){
	        		continue;
	        	}
	        	
	        	node.addAttribute(attributes[i], attributeValues[i]);
	        }
	        
	        return createXML(strFileName, document);
		} catch (Exception e) {
			
			return false;
		}
	}
	
	/**
	 * 修改XML节点
	 */
	public static boolean updateXMLNode(String strFileName, String strBranchPath, String strAttribute, String strAttributeValue, Integer intIndex){
		
		try {
			SAXReader reader = createReader(); 
			
	        Document document = reader.read(new File(strFileName)); 
	        
	        Element branch = getNodes(document, strBranchPath);
	      
	        Element findElement = null;
	        
	        // intIndex is a zero-based position among the branch's element children. An index out
	        // of range leaves findElement null and returns false, and a null index throws on
	        // unboxing, which also ends in false.
	        List childElements = branch.elements();
	        
	        for(int i=0;i<childElements.size();i++){
	        	
	        	if(i==intIndex){
	        		findElement = (Element)childElements.get(i);	        		
	        		break;
	        	}
	        }
	        
	        if(findElement == null){
	        	return false;
	        }
	        
	        String[] attributes = strAttribute.split("#");
	        String[] attributeValues = strAttributeValue.split("#");
	        
	        for(int i=0;i<attributes.length;i++){
	        	
	        	// An empty value or the name "END" removes that attribute if it is present.
	        	// Otherwise an existing attribute is overwritten and a missing one is added.
	        	if(attributeValues[i].equals("") || attributes[i].equals("END")){
	        		
	        		if(findElement.attributeValue(attributes[i]) != null){
	        			
	        			findElement.remove(findElement.attribute(attributes[i]));
	        		}				
					
					continue;
				}
	        	
	        	if(findElement.attributeValue(attributes[i]) != null){
					
					findElement.attribute(attributes[i]).setText(attributeValues[i]);
				}else{
					
					findElement.addAttribute(attributes[i], attributeValues[i]);
				}	        	
	        }
	        
	        return createXML(strFileName, document);
		} catch (Exception e) {
			
			return false;
		}
	}
	
	/**
	 * 删除XML节点
	 */
	public static boolean deleteXMLNode(String strFileName, String strBranchPath, Integer intIndex){

	    try {
	        SAXReader reader = createReader();

	        Document document = reader.read(new File(strFileName));

	        Element branch = getNodes(document, strBranchPath);
	        
	        // The root is only a placeholder. When intIndex matches no child, the root's
	        // getParent() is null, so the remove call throws and the method returns false without
	        // writing the file.
	        Element findElement = document.getRootElement();
	        
	        List childElements = branch.elements();
	        
	        for(int i=0;i<childElements.size();i++){
	        	
	        	if(i==intIndex){
	        		findElement = (Element)childElements.get(i);	        		
	        		break;
	        	}
	        }
	        
	        findElement.getParent().remove(findElement);
	        
	        return createXML(strFileName, document);
	    }catch (Exception e) {

	    	return false;
		}
	}
	
	/**
	 * 把节点里的子节点替换成CDATA
	 */
	public static Document updateNodeCDATAText(Document document,String strNode,String strName,String strText){
		List list = document.selectNodes(strNode);
		Iterator iter = list.iterator();
		while(iter.hasNext())
		{
			Element ownerElement = (Element)iter.next();
			// setText drops the element's existing text and CDATA nodes and leaves one space, and
			// the CDATA section is added after it. A second call therefore replaces the content
			// and does not pile it up.
			ownerElement.setText(" ");
			ownerElement.addCDATA(strText);
		}
	return document;
	}
	
	// 修改XML属性
	public static Document updateNodeAttribute(Document document,String strNode,String strAttribute,String strOriginalValue,String strNowValue){
		List list = document.selectNodes(strNode);
		Iterator iter = list.iterator();
		while(iter.hasNext())
		{
			Element ownerElement = (Element)iter.next();
			// Only the first selected element whose attribute equals strOriginalValue is changed,
			// because of the break. Elements without the attribute give null, which never equals
			// the original value.
			if(strOriginalValue.equals(ownerElement.attributeValue(strAttribute))){
				ownerElement.attribute(strAttribute).setText(strNowValue);
				break;
			}
		}
	return document;	
	}

	// 根据属性值来删除节点
	public static Document deleteNodeByAttribute(Document document,String strNode,String strAttribute,String strValue){
		List list = document.selectNodes(strNode);
		Iterator iter = list.iterator();
		while(iter.hasNext())
		{
			Element ownerElement = (Element)iter.next();
			// Removes at most one element, the first match. Calling it again removes the next
			// match.
			if(strValue.equals(ownerElement.attributeValue(strAttribute))){
				ownerElement.getParent().remove(ownerElement);
				break;
			}
		}
	return document;	
	}
	// 根据属性值来修改某节点顺序
	public static Document swapNodeByAttribute(Document document,List list,String strAttribute,String strValue,String strSwap){
		// The parent defaults to the root and becomes the matched element's parent. The scan has
		// no break, so with several matches the last one's position is used.
		Element parentElement = document.getRootElement();
		Iterator iter = list.iterator();
		int i = 0;
		int intNodeIndex = 0;
		while(iter.hasNext())
		{
			Element ownerElement = (Element)iter.next();
			if(strValue.equals(ownerElement.attributeValue(strAttribute))){
				parentElement = ownerElement.getParent();
				intNodeIndex = i;
			}
			i++;
		}
		List lstBefore = new Vector();
		List lstLast = new Vector();
		iter = list.iterator();
		
		i = 0;
		int intStep = 0;
		// Any value other than "up" moves the node down by one.
		if(!strSwap.equals("up")){				//判断节点上下顺移
			intStep = 1;
		}
		while(iter.hasNext()){
			Element ownerElement = (Element)iter.next();
			// The branches split the list into two runs whose joining swaps two neighbours. Moving
			// C up in [A,B,C,D] (index 2, step 0) puts A and C before, B and D last, giving
			// A,C,B,D. Moving B down (index 1, step 1) gives the same order. Moving the first node
			// up or the last node down changes nothing.
			if(i<intNodeIndex-1+intStep){
				lstBefore.add(ownerElement);							//把要替换的节点之前的节点顺中加入新的list
			}else if(i==intNodeIndex-1+intStep){
				lstLast.add(ownerElement);
			}else if(i==intNodeIndex+intStep){
				lstBefore.add(ownerElement);
			}else{
				lstLast.add(ownerElement);								//把要替换的节点之后的节点加入新的list
			}
			// Each listed element is detached, then all are added back in the new order at the end
			// of parentElement. Children of that parent not in list therefore end up before them.
			ownerElement.getParent().remove(ownerElement);				//把旧的节点从dom中删除
			i++;
		}
		lstBefore.addAll(lstLast);
		
		iter = lstBefore.iterator();
		while(iter.hasNext()){
			parentElement.add((Element)iter.next());					//重新把新版本list里的节点加入dom结构
		}
	return document;	
	}
	
	// 根据索引修改某节点顺序
	public static Document swapNodeByIndex(Document document,Element parentElement,int intNodeIndex,String strSwap){
		// The same reordering as swapNodeByAttribute, but over all element children of
		// parentElement, with the node given by its zero-based index.
		List list = parentElement.elements();
		Iterator iter = list.iterator();
		List lstBefore = new Vector();
		List lstLast = new Vector();
		iter = list.iterator();
		int i = 0;
		
		int intStep = 0;
		if(!strSwap.equals("up")){				//判断节点上下顺移
			intStep = 1;
		}
		while(iter.hasNext()){
			Element ownerElement = (Element)iter.next();
			if(i<intNodeIndex-1+intStep){
				lstBefore.add(ownerElement);							//把要替换的节点之前的节点顺中加入新的list
			}else if(i==intNodeIndex-1+intStep){
				lstLast.add(ownerElement);
			}else if(i==intNodeIndex+intStep){
				lstBefore.add(ownerElement);
			}else{
				lstLast.add(ownerElement);								//把要替换的节点之后的节点加入新的list
			}
			ownerElement.getParent().remove(ownerElement);				//把旧的节点从dom中删除
			i++;
		}
		lstBefore.addAll(lstLast);
		
		iter = lstBefore.iterator();
		while(iter.hasNext()){
			parentElement.add((Element)iter.next());					//重新把新版本list里的节点加入dom结构
		}
	return document;	
	}

	/**
	 * 获得路径下的第一个节点，没有则返回根节点
	 */
	public static Element getNodes(Document document,String strNode)
	{
		List list = document.selectNodes(strNode);
		Iterator iter = list.iterator();
		// Returns the root when the XPath selects nothing. The break keeps only the first match.
		Element ownerElement = document.getRootElement();
		while(iter.hasNext())
		{
			ownerElement = (Element)iter.next();
			break;
		}
	return ownerElement;
	}
	
	/** 
	 * 调用: 根据属性值，获得某个节点 
	 *
	 */
	public static Element getNodeByAttributeValue( 
			Document document, String strNodePath, String strAttribute, String strAttributeValue) {
		 
		// 选择所有节点 
		List list = document.selectNodes(strNodePath); 
	
		// 遍历个选择的节点 
		Iterator iter = list.iterator(); 
	
		Element ownerElement = document.getRootElement(); 
		while (iter.hasNext()) {
			ownerElement = (Element) iter.next(); 
			// Returns the first selected element whose attribute equals strAttributeValue, or null
			// when none does.
			if (strAttributeValue.equals(ownerElement.attributeValue(strAttribute))) { 
				return ownerElement; 
			}
		}
	
		return null; 
	}
	/**
	 * 获得某个XML文件节点的内容
	 */
	public static String getNodeOtherAttributeValueByAttributeValue(String xmlFilePath,
			String strNodePath, String strAttribute, String strAttributeValue,
			String otherAttribute) {
		Document document;
		try {
			SAXReader reader = createReader(); 
			document = reader.read(new File(xmlFilePath)); 			
			Element element=getNodeByAttributeValue(document,strNodePath, strAttribute, strAttributeValue);
			// A missing node or attribute throws NullPointerException here, which is logged before
			// the method returns an empty string.
			return element.attribute(otherAttribute).getText();
		} catch (Exception e) {
			
			e.printStackTrace();
		
		}		
		return "";
	}

	
	/** 
	 * 调用: 根据节点路径载入文档，从而获取其内容
	 */
	public static String getNodeText( 
			String xmlFilePath, String nodePath) {
		String text = ""; 
		
		try {
		
		SAXReader reader = createReader(); 
		
		Document document = reader.read(new File(xmlFilePath));
		
		
		List list = document.selectNodes(nodePath); 
		
		Iterator iter = list.iterator(); 
		// Only the first selected node's text is read. No match, a missing file or a parse error
		// all give an empty string.
		if(iter.hasNext()){
			Element ownerElement = (Element)iter.next();
			text = ownerElement.getText(); 	
		}
		
		} catch (Exception e) {

			e.printStackTrace();
		
		}	
		return text; 
	}
	
	/**
	 * 获得某个XML文件的内容
	 */
	public static String getXMLContent(String filePath, String node){
		String content = "";
		
		// A missing file returns an empty string without parsing.
		if(!new File(filePath).exists()){
			
			return "";
		}
		
		try {
			
			SAXReader reader = createReader(); 
			
			Document document = reader.read(new File(filePath));
			
			List list = document.selectNodes(node); 
			
			Iterator iter = list.iterator(); 
			
			if(iter.hasNext()){
				
				Element ownerElement = (Element)iter.next();
				
				content = ownerElement.getText(); 	
			}
			
			return content;
			
		} catch (Exception e) {

			// On a parse or XPath error, the exception's message is returned where node text would
			// be.
			return e.getMessage();
		}	
	}
	
	public static Document getDocument(String xmlFilePath){
		
		Document document = null;
		
		try {
		
			SAXReader reader = createReader(); 
			
			// Returns null when the file cannot be read or parsed, so callers have to check before
			// using it.
			document = reader.read(new File(xmlFilePath));
			
		} catch (Exception e) {
			
			e.printStackTrace();
		
		}	
		
		return document;
	}
	/**
	 * 获取某节点的指定Attribute的值。
	 */
	public static String getNodeAttributeValue(Document document,String nodePath,String attribute){
		String result="";
		try {
			List list = document.selectNodes(nodePath); 
			Iterator iter = list.iterator(); 
			if(iter.hasNext()){
				Element ownerElement = (Element)iter.next();
				// A missing node gives an empty string. A missing attribute throws
				// NullPointerException, which is logged, and also gives an empty string.
				result=ownerElement.attribute(attribute).getText();
			}
			}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 调用: 根据属性值，获得某个节点内容
	 * 
	 */
	public static String getNodeValueByAttributeValue(
			Document document, String nodePath, String attribute, String value) {
	
		Element element = getNodeByAttributeValue(document,nodePath, attribute, value);
		// A null from the lookup becomes an empty string.
		return element == null ? "" : element.getText();
	}
	
	public static String getNodeText( 
			Document document, String nodePath) {
		
		String text = ""; 
		
		try {
		
			List list = document.selectNodes(nodePath); 
		
			Iterator iter = list.iterator(); 
			
			if(iter.hasNext()){
				Element ownerElement = (Element)iter.next();
				text = ownerElement.getText(); 	
			}
			
		} catch (Exception e) {

			e.printStackTrace();
		
		}	
		return text; 
	}
	
	public static String getXMLNodeText(String xmlText,String nodePath) throws Exception {
		
		// The text is trimmed first because a parser rejects leading whitespace before an XML
		// declaration. Parse failures propagate to the caller.
		Document document = createReader().read(new StringReader(xmlText.trim()));
		
		return getNodeText(document,nodePath);
	}
}
