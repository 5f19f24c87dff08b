/*
 * Reads an XML metadata file into public fields: the root element's levels and tylesize
 * attributes, and corner coordinates from point elements. For each point, the text of its first
 * latitude and longitude children is parsed. A point typed LeftTop, case ignored, sets north and
 * west, and one typed RightBottom sets south and east. Points of other types are read but ignored,
 * and a corner absent from the file leaves its fields at 0.
 */
package ru.galrenex.galtel.recognition.galtelclasses;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MetaReader {
	public int levels;
	public long tylesize;
	public double north,east,west,south;
	

/**
 * Constructor. Reads metadata in xml-style from <b>fileName</b>
 * @param fileName name of metadata to read from
 * @throws IOException
 */
	public MetaReader(String fileName) throws IOException
	{
			File meta = new File(fileName);
			// A missing file fails early with its own message instead of a parse error.
			if(!meta.exists()) throw new IOException(this.getClass().getName()+": no file \""+fileName+"\" found");
			
			Document doc = null;
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// Do not resolve external entities or DTDs
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();
				doc = db.parse(meta);
				doc.getDocumentElement().normalize();
			}
			catch (Exception e) {
				e.printStackTrace();
				// Any parser failure, including a malformed document, is rethrown as IOException,
				// so callers handle one exception type.
				throw new IOException(this.getClass().getName()+": cannot parse \"" + fileName + "\"");
			}
			levels = Integer.parseInt(doc.getDocumentElement().getAttribute("levels"));
			tylesize = Long.parseLong(doc.getDocumentElement().getAttribute("tylesize"));

			NodeList list = doc.getElementsByTagName("point");
			for(int i=0;i<list.getLength();i++) {

				Node node = list.item(i);
				if(node.getNodeType() != Node.ELEMENT_NODE) throw new IOException("GaltelImage: cannot parse file");
				Element element = (Element)node;
				
				NodeList latitude = element.getElementsByTagName("latitude");
				NodeList longitude = element.getElementsByTagName("longitude");
				// Latitude is fetched before the type check, so every point, even an ignored one,
				// needs a latitude element with text, or this throws.
				Node item = latitude.item(0);
				NodeList childNodes = item.getChildNodes();
				Node item2 = childNodes.item(0);
				
				if(element.getAttribute("type").equalsIgnoreCase("LeftTop")) {
					north = Double.parseDouble(item2.getNodeValue());
					west = Double.parseDouble(longitude.item(0).getChildNodes().item(0).getNodeValue());
				}
				if(element.getAttribute("type").equalsIgnoreCase("RightBottom")) {
					south = Double.parseDouble(item2.getNodeValue());
					east = Double.parseDouble(longitude.item(0).getChildNodes().item(0).getNodeValue());
				}
			}		
		}


}
