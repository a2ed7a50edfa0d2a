package net.gartelix.xml;

import java.io.Serializable;

/**
 * One message of a gateway reply's messages element: its code (the value) and text.
 */
public class MessageType implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;
    private final String text;

    public MessageType(String value, String text) {
        this.value = value;
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public String getText() {
        return text;
    }
}
