/*
 * Feeds XmlWriter the events of a binary XML walk (namespace start and end, and tag start and end
 * with attributes) and compares the text it builds. The namespace declaration is written on the
 * start tag that follows it. Children are indented with tabs and empty elements close themselves.
 * The last test checks which value XmlAttribute.resolve prefers and how AttributeNames names ids.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class XmlWriterTest {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private static XmlAttribute attribute(String namespace, String name, AttributeValue value) {
        XmlAttribute attribute = new XmlAttribute();
        attribute.setNamespace(namespace);
        attribute.setName(name);
        attribute.setValue(value);
        return attribute;
    }

    @Test
    public void writesNamespacesTagsAndEscapedAttributes() {
        // The StringTable is sized 2 and indexed by each StringValue's number.
        StringTable strings = new StringTable(2);
        // Index 0 holds all five XML special characters, a lone high surrogate and a valid
        // surrogate pair. The expected output escapes the five, drops the lone surrogate and keeps
        // the pair.
        strings.put(0, "a&<>\"'\uD800b\uD83D\uDE00");
        strings.put(1, "cn.belrorel");
        XmlWriter writer = new XmlWriter();
        // From here on, this URI is written with the android prefix, on attributes and on tags
        // alike.
        writer.onStartNamespace(new StartNamespace("android", ANDROID));
        writer.onStartTag(new StartTag(null, "manifest", Arrays.asList(
                attribute(null, "package", new AttributeValue.StringValue(1, strings)),
                attribute(ANDROID, "label", new AttributeValue.StringValue(0, strings)))));
        writer.onStartTag(new StartTag(null, "application", Collections.singletonList(
                attribute(ANDROID, "debuggable", new AttributeValue.BoolValue(0)))));
        writer.onEndTag(new EndTag(null, "application"));
        // A tag in a namespace is written as prefix:name, and so is its end.
        writer.onStartTag(new StartTag(ANDROID, "meta", Collections.emptyList()));
        writer.onEndTag(new EndTag(ANDROID, "meta"));
        writer.onEndTag(new EndTag(null, "manifest"));
        writer.onEndNamespace(new EndNamespace("android", ANDROID));
        // Attributes keep the order they were given, and one with no namespace, such as package,
        // has no prefix.
        assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<manifest xmlns:android=\"" + ANDROID + "\" package=\"cn.belrorel\" android:label=\"a&amp;&lt;&gt;&quot;&apos;b\uD83D\uDE00\">\n"
                + "\t<application android:debuggable=\"false\" />\n"
                + "\t<android:meta />\n"
                + "</manifest>\n", writer.getXml());
    }

    @Test
    public void namespacedTagClosesWithItsPrefix() {
        XmlWriter writer = new XmlWriter();
        writer.onStartNamespace(new StartNamespace("a", "urn:a"));
        writer.onStartTag(new StartTag("urn:a", "t", Collections.emptyList()));
        // The nested tag with no namespace is indented one tab and closed as an empty element.
        writer.onStartTag(new StartTag(null, "u", Collections.emptyList()));
        writer.onEndTag(new EndTag(null, "u"));
        writer.onEndTag(new EndTag("urn:a", "t"));
        assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<a:t xmlns:a=\"urn:a\">\n\t<u />\n</a:t>\n", writer.getXml());
    }

    @Test
    public void attributeResolvesDefaultThenValueAndNamesItsId() {
        XmlAttribute attribute = new XmlAttribute();
        // With neither a value nor a default, resolve gives the empty string.
        assertEquals("", attribute.resolve(null, Locale.ROOT));
        attribute.setValue(new AttributeValue.DecimalValue(7));
        assertEquals("7", attribute.resolve(null, Locale.ROOT));
        attribute.setDefaultValue("d");
        // Once a default is set, it wins over the value.
        assertEquals("d", attribute.resolve(null, Locale.ROOT));
        assertEquals("label", XmlAttribute.AttributeNames.lookup(android.R.attr.label));
        // An id with no known name falls back to its 8-digit lowercase hex.
        assertEquals("7f010001", XmlAttribute.AttributeNames.lookup(0x7f010001L));
    }
}
