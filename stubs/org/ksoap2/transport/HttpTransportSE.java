/*
 * Stand-in for the ksoap2 library (not served here): posts a SOAP 1.1 envelope over HTTP and
 * reads the reply's Body into the envelope.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HttpTransportSE {

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        // The cast means only a SoapSerializationEnvelope can be sent, where ksoap2 writes any
        // SoapEnvelope.
        byte[] request = ((SoapSerializationEnvelope) envelope).toXml().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + status);
            }
            Document reply;
            try (InputStream body = in) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                reply = factory.newDocumentBuilder().parse(body);
            } catch (Exception e) {
                throw new IOException("unreadable SOAP reply", e);
            }
            NodeList bodies = reply.getElementsByTagNameNS(SoapEnvelope.ENV, "Body");
            envelope.bodyIn = null;
            if (bodies.getLength() > 0) {
                for (Node n = bodies.item(0).getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n.getNodeType() == Node.ELEMENT_NODE) {
                        if ("Fault".equals(n.getLocalName())) {
                            throw new IOException("SOAP fault: " + n.getTextContent());
                        }
                        // Keeps the DOM element itself, where ksoap2 parses the body into a
                        // SoapObject; a fault above is a plain IOException here, not ksoap2's
                        // SoapFault.
                        envelope.bodyIn = n;
                        break;
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
