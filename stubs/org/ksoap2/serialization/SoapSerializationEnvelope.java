// Stand-in for ksoap2-android's SoapSerializationEnvelope (ksoap2 not served): writes the request body as XML
// (dotNet style: properties in the method's namespace; implicitTypes: no xsi:type) and reads the response body into
// SoapObject / SoapPrimitive / SoapFault.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean implicitTypes;
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void write(XmlSerializer xml) throws IOException {
        xml.setPrefix("v", env);
        xml.startTag(env, "Envelope");
        xml.startTag(env, "Header");
        if (headerOut != null) {
            for (Element header : headerOut) {
                header.write(xml);
            }
        }
        xml.endTag(env, "Header");
        xml.startTag(env, "Body");
        if (bodyOut instanceof SoapObject) {
            writeObject(xml, (SoapObject) bodyOut);
        }
        xml.endTag(env, "Body");
        xml.endTag(env, "Envelope");
    }

    private void writeObject(XmlSerializer xml, SoapObject object) throws IOException {
        String ns = object.getNamespace();
        if (dotNet) {
            xml.setPrefix("", ns);
        }
        xml.startTag(ns, object.getName());
        for (int i = 0; i < object.getPropertyCount(); i++) {
            Object value = object.getProperty(i);
            String name = object.getPropertyName(i);
            String propertyNs = dotNet ? ns : "";
            if (value instanceof SoapObject) {
                writeObject(xml, (SoapObject) value);
            } else {
                xml.startTag(propertyNs, name);
                if (value != null) {
                    if (!implicitTypes) {
                        xml.attribute("http://www.w3.org/2001/XMLSchema-instance", "type", xsdType(value));
                    }
                    xml.text(value.toString());
                }
                xml.endTag(propertyNs, name);
            }
        }
        xml.endTag(ns, object.getName());
    }

    private static String xsdType(Object value) {
        if (value instanceof Long) return "long";
        if (value instanceof Integer) return "int";
        if (value instanceof Boolean) return "boolean";
        return "string";
    }

    /** Reads a response document: the parser is before the Envelope start tag. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = null;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && "Body".equals(parser.getName())) {
                parser.nextTag();
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if ("Fault".equals(parser.getName())) {
                        bodyIn = readFault(parser);
                    } else {
                        bodyIn = readObject(parser);
                    }
                }
                return;
            }
            event = parser.next();
        }
    }

    private SoapFault readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
        String code = null;
        String reason = null;
        int depth = parser.getDepth();
        while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("faultcode".equals(name) || "Value".equals(name)) {
                    code = parser.nextText();
                } else if ("faultstring".equals(name) || "Text".equals(name)) {
                    reason = parser.nextText();
                }
            }
        }
        return new SoapFault(code, reason);
    }

    /** Reads the element the parser is on: text only gives a SoapPrimitive, child elements a SoapObject. */
    private Object readObject(XmlPullParser parser) throws IOException, XmlPullParserException {
        String ns = parser.getNamespace();
        String name = parser.getName();
        SoapObject object = null;
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (object == null) {
                    object = new SoapObject(ns, name);
                }
                String childName = parser.getName();
                object.addProperty(childName, readObject(parser));
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        if (object != null) {
            return object;
        }
        return new SoapPrimitive(ns, name, text.toString());
    }
}
