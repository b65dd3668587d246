package tv.channelLive.Lib.Utilities;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import android.util.Log;

/**
 * DOM reading of the server's short XML replies.
 */
public class XMLParser {

	/**
	 * Never null: a body that isn't XML gives an empty Document.
	 */
	public Document getDomElement(String xml) {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			try {
				return builder.parse(new InputSource(new StringReader(xml)));
			} catch (Exception e) {
				Log.d("XMLParser", "Not XML: " + e.getMessage());
				return builder.newDocument();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The text of the first element named tagName under item, or "" when there is none.
	 */
	public String getValue(Element item, String tagName) {
		NodeList nodes = item.getElementsByTagName(tagName);
		if (nodes.getLength() == 0)
			return "";
		return nodes.item(0).getTextContent();
	}
}
