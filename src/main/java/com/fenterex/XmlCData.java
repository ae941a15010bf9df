/*
 * Holds a raw string and a typed AttributeValue, each set through a setter. toString prints both
 * fields, and a field that is still unset appears as null.
 */
package com.fenterex;

/**
 * <p/>
 * XMLCDATA
 */
public class XmlCData {
    private AttributeValue typedData;
    private String data;

    public void setTypedData(AttributeValue typedData) {
        this.typedData = typedData;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "XmlCData{" +
                "data='" + data + '\'' +
                ", typedData=" + typedData +
                '}';
    }
}
