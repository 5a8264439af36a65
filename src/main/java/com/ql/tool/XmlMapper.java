/*
 * Maps XML to Java objects and back by reflection, pairing child element names with field names.
 * parseFile opens a path and hands the stream to parseStream, which builds a DOM and passes the
 * root element to mapElement; mapElement fills fields and recurses into nested objects and lists.
 * toXml walks declared fields the other way, writing String lists in the bracketed form mapElement
 * reads back. Every public method prints failures and returns null instead of throwing.
 */
package com.ql.tool;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlMapper {

	/**
	 * The class has no instance fields, so sharing this one instance carries no state between
	 * calls.
	 */
	private static XmlMapper INSTANCE=new XmlMapper();
	
	private XmlMapper(){
		
	}
	
	public static XmlMapper getInstance(){
		return INSTANCE;
	}
	
	public Object parseStream(InputStream in,Class<?> target_class,Object tar_obj){
		try{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// refuse external entities where the parser supports these features
			try{
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}catch(ParserConfigurationException ignored){
			}
			Document document = factory.newDocumentBuilder().parse(in);
			Element document_element = document.getDocumentElement();
			return mapElement(document_element, target_class, tar_obj);
		}catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
		
	}

	public Object parseFile(String path,Class<?> target_class,Object tar_obj){
		// A blank path or a missing file returns null without opening anything; try-with-resources
		// closes the stream whether parsing succeeds or not.
		if (!StringUtils.isBlank(path)) {
			File f=new File(path);
			if (f.exists()) {
				try (FileInputStream in = new FileInputStream(path)) {
					return parseStream(in, target_class, tar_obj);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return null;
	}
	
	@SuppressLint("DefaultLocale")
	public Object mapElement(Element element,Class<?> target_class,Object tar_obj){
		
		// A supplied tar_obj decides the fields by its runtime class and target_class is ignored;
		// otherwise the no-argument constructor is used, and if it throws, tar_obj stays null.
		Class<?> tar_class=target_class;
		if(tar_obj==null){
			if(target_class==null){
				return null;
			}
			
			try {
				tar_obj=target_class.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			tar_class=tar_obj.getClass();
		}
		NodeList node_list=element.getChildNodes();
		List<Element> sub_element_list=new ArrayList<Element>();
		for(int i=0;i<node_list.getLength();i++){
			Node n=node_list.item(i);
			if(n.getNodeType()==Node.ELEMENT_NODE){
				sub_element_list.add((Element) n);
			}
		}
		for(Element sub_ele:sub_element_list){
			String node_name=sub_ele.getNodeName();
			List<Field> fields=new ArrayList<Field>();
			
			// Candidates are the class's own declared fields, then its direct superclass's; deeper
			// ancestors aren't searched.
			Field[] fields_cur=tar_class.getDeclaredFields();
			for(Field f:fields_cur){
				fields.add(f);
			}
			
			fields_cur=tar_class.getSuperclass().getDeclaredFields();
			for(Field f:fields_cur){
				fields.add(f);
			}
			
			Field tar_field=null;
			for(Field f:fields){
				f.setAccessible(true);
				// Names match ignoring case, e.g. <UserName> fills field username; the loop keeps
				// going, so the last match wins and a same-named superclass field beats the
				// class's own.
				if(f.getName().toLowerCase().equals(node_name.toLowerCase())){
					tar_field=f;
				}
			}
			if(tar_field!=null){
				try {
					if(tar_field.getType()==List.class){
						@SuppressWarnings("unchecked")
						List<Object> ar_obj=(List<Object>) tar_field.get(tar_obj);
						ParameterizedType ar_class_pt=((ParameterizedType)tar_field.getGenericType());
						Class<?> ar_class=(Class<?>) ar_class_pt.getActualTypeArguments()[0];
						if(ar_class==String.class){
							String splits=sub_ele.getTextContent().trim();
							// Text "[a, b ,c]" gives "a", "b", "c"; text without both brackets
							// adds nothing, and "[]" adds one empty string because splitting ""
							// yields one element.
							if(splits.startsWith("[") && splits.endsWith("]")){
								splits=splits.substring(1, splits.length()-1);
								String[] values=splits.split(",");
								for(String value:values){
									ar_obj.add(value.trim());
								}
							}
							continue;
						}else{
							NodeList node_list_sub=sub_ele.getChildNodes();
							List<Element> sub_sub_element_list=new ArrayList<Element>();
							for(int i=0;i<node_list_sub.getLength();i++){
								Node n=node_list_sub.item(i);
								if(n.getNodeType()==Node.ELEMENT_NODE){
									// Only children named like the element class's simple name, or
									// that name after StringUtils.changeFirstCase, become items,
									// each as a new instance.
									if(n.getNodeName().trim().equals(ar_class.getSimpleName()) 
											|| n.getNodeName().trim().equals(StringUtils.changeFirstCase(ar_class.getSimpleName(), true))){
										sub_sub_element_list.add((Element) n);
									}
									
								}
							}
							for(Element sub_sub_ele:sub_sub_element_list){
								ar_obj.add(mapElement(sub_sub_ele, ar_class, null));
							}
							
						}
						
					}else if(tar_field.getType()==String.class){
						tar_field.set(tar_obj, sub_ele.getTextContent().trim());
					}else if(tar_field.getType().isPrimitive()){
						//handle primitives
						String val=sub_ele.getChildNodes().item(0).getNodeValue().trim();
						if(tar_field.getType()==Integer.TYPE){
							tar_field.set(tar_obj, Integer.valueOf(val));
						}else if(tar_field.getType()==Long.TYPE){
							tar_field.set(tar_obj, Long.valueOf(val));
						}else if(tar_field.getType()==Float.TYPE){
							tar_field.set(tar_obj, Float.valueOf(val));
						}else if(tar_field.getType()==Double.TYPE){
							tar_field.set(tar_obj, Double.valueOf(val));
						}else if(tar_field.getType()==Boolean.TYPE){
							// True only for "true" in any letter case; any other text gives false.
							tar_field.set(tar_obj, val.toLowerCase().equals("true"));
						}
					}else{
						if(tar_field.getType()==byte[].class){
							continue;
						}
						// Any other non-byte[] type is a nested object built fresh from the
						// sub-element.
						tar_field.set(tar_obj, mapElement(sub_ele, tar_field.getType(), null));
					}
				} catch (Exception e) {
					// A failure on one field is printed and mapping goes on with the next sibling.
					e.printStackTrace();
				}
			}
			
			
		}
		
		return tar_obj;
	}

	public String toXml(Object obj) {
		return toXml(obj, null);
	}
	
	/**
	 * layout_map, when it has a non-empty list for this exact class, picks the field order and
	 * subset; a listed name the class doesn't declare makes getDeclaredField throw, so the call
	 * returns null.
	 */
	public String toXml(Object obj,Map<Class<?>,List<String>> layout_map) {
		try {
			if(obj!=null){
				StringBuffer sb=new StringBuffer();
				Class<?> obj_clas=obj.getClass();
				
				List<String> layouts=new ArrayList<String>();
				
				Field[] obj_fields=obj_clas.getDeclaredFields();
				for(Field f:obj_fields){
					f.setAccessible(true);
					layouts.add(f.getName());
				}
				
				if(layout_map!=null){
					List<String> mapped_layouts=layout_map.get(obj_clas);
					if(mapped_layouts!=null && !mapped_layouts.isEmpty()){
						layouts=mapped_layouts;
					}
				}
				
				sb.append("<"+obj_clas.getSimpleName()+">");
				for(String layout:layouts){
					Field f_cur=obj_clas.getDeclaredField(layout);
					f_cur.setAccessible(true);
					Object val=f_cur.get(obj);
					// Null fields are left out, so reading back leaves them untouched.
					if(val!=null){
						sb.append("<"+layout+">");
						if(f_cur.getType()==List.class){
							ParameterizedType ar_class_pt=((ParameterizedType)f_cur.getGenericType());
							if(ar_class_pt.getActualTypeArguments()[0]==String.class){
								// Written via List.toString, e.g. [a, b], the form mapElement
								// splits; entries aren't escaped.
								sb.append(val.toString());
							}else{
								List<?> val_list=(List<?>) val;
								for(Object cur:val_list){
									// Each item gets its own class-name tag, the name mapElement
									// expects for list items.
									String cur_xml=toXml(cur, layout_map);
									if(StringUtils.isBlank(cur_xml)){
										continue;
									}
									sb.append(cur_xml);
								}
							}
						}else if(f_cur.getType().isPrimitive() || f_cur.getType()==String.class){
							sb.append(val.equals("")?"":StringUtils.escapeXml(val.toString()));
						}else{
							String cur_xml=toXml(val,layout_map);
							if(!StringUtils.isBlank(cur_xml)){
								// The nested object's outer class tag is stripped so the field tag
								// wraps its fields: "<Addr><city>X</city></Addr>" contributes
								// "<city>X</city>".
								sb.append(cur_xml.substring(cur_xml.indexOf('>')+1, cur_xml.lastIndexOf('<')));
							}
						}
						sb.append("</"+layout+">");
					}
				}
				sb.append("</"+obj_clas.getSimpleName()+">");
				return sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
}
