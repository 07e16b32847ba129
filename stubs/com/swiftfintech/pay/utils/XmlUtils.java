/* Stand-in for the SwiftPass pay SDK, which no registry serves: only the members the plug-in calls. */
package com.swiftfintech.pay.utils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class XmlUtils {

    /** The gateway's XML message: each child element of the root as name and text. */
    public static Map<String, String> parse(String xml) throws Exception {
        Map<String, String> map = new LinkedHashMap<String, String>();
        NodeList children = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement().getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                map.put(child.getNodeName(), child.getTextContent());
            }
        }
        return map;
    }

    /** The parameters as an &lt;xml&gt; message, one element each, the text in CDATA. */
    public static String toXml(Map<String, String> params) {
        StringBuilder xml = new StringBuilder("<xml>");
        for (Map.Entry<String, String> param : params.entrySet()) {
            xml.append('<').append(param.getKey()).append("><![CDATA[").append(param.getValue())
                    .append("]]></").append(param.getKey()).append('>');
        }
        return xml.append("</xml>").toString();
    }
}
