/*
 * Stand-in for the ksoap2 library (not served here): writes the outgoing call as a SOAP 1.1
 * envelope and gives the result of the reply.
 */
package org.ksoap2.serialization;

import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** When true, the parameters take the method's namespace, as .NET services expect. */
    public boolean dotNet;

    private SoapObject bodyOut;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /** The request as SOAP 1.1 XML. */
    public String toXml() {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body>");
        String tag = dotNet ? bodyOut.getName() : "n0:" + bodyOut.getName();
        b.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(bodyOut.getNamespace())).append("\">");
        for (Map.Entry<String, Object> p : bodyOut.getProperties().entrySet()) {
            b.append('<').append(p.getKey()).append('>');
            if (p.getValue() != null) {
                b.append(escape(p.getValue().toString()));
            }
            b.append("</").append(p.getKey()).append('>');
        }
        return b.append("</").append(tag).append("></v:Body></v:Envelope>").toString();
    }

    /**
     * The first element inside the reply's method element (the method's Result), as text when it
     * holds only text.
     */
    public Object getResponse() {
        if (!(bodyIn instanceof Element)) {
            return null;
        }
        for (Node n = ((Element) bodyIn).getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return n.getTextContent();
            }
        }
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
