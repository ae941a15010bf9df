/*
 * Turns a stream of XML events into indented XML text behind a fixed declaration line. Namespace
 * events update a NamespaceMap that resolves prefixes. A start tag writes its name, namespace
 * declarations and escaped attributes, then leaves the tag open. The next start tag closes it with
 * ">", and an end tag either self-closes it or writes an indented closing tag. Events must arrive
 * balanced and in document order, because depth and tagOpen track nesting. getXml returns the text
 * built so far.
 */
package com.fenterex;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

public class XmlWriter implements XmlEventListener {

    private final StringBuilder buffer;

    private final NamespaceMap namespaces;

    private int depth = 0;

    /**
     * True from writing a start tag until the next event closes it; onEndTag uses it to tell
     * whether the element had children.
     */
    private boolean tagOpen ;

    public XmlWriter() {
        buffer = new StringBuilder();
        buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        namespaces = new NamespaceMap();
    }

    public String getXml() {
        return buffer.toString();
    }

    @Override
    public void onStartNamespace(StartNamespace e) {
        namespaces.onStartNamespace(e);
    }

    @Override
    public void onEndNamespace(EndNamespace e) {
        namespaces.onEndNamespace(e);
    }

    @Override
    public void onStartTag(StartTag e) {
        // A child follows, so the parent's pending start tag is closed first.
        if (tagOpen) {
            buffer.append(">\n");
        }

        // Post-increment indents by the old depth, so the root gets 0 tabs and its children get 1.
        int depth = this.depth++;
        for (int i = 0; i < depth; i++) {
            buffer.append("\t");
        }

        buffer.append('<');
        if (e.getNamespace() != null) {
            String prefix = namespaces.getPrefix(e.getNamespace());
            if (prefix != null) {
                buffer.append(prefix).append(":");
            } else {
                // With no mapped prefix, the namespace string itself is written as the prefix.
                buffer.append(e.getNamespace()).append(":");
            }
        }

        buffer.append(e.getName());

        List<NamespaceMap.Attribute> declarations = namespaces.getAttributes();
        if (!declarations.isEmpty()) {
            for (NamespaceMap.Attribute each : declarations) {
                buffer.append(" ").append(each.getName()).append("=\"")
                        .append(each.getValue()).append("\"");
            }
        }

        tagOpen = true;
        for (XmlAttribute attribute : e.getAttributes().getItems()) {
            buffer.append(" ");
            String prefix = namespaces.getPrefix(attribute.getNamespace());
            if (prefix == null) {
                prefix = attribute.getNamespace();
            }
            // An empty resolved prefix writes the attribute name without a colon.
            if (prefix != null && !prefix.isEmpty()) {
                buffer.append(prefix).append(':');
            }
            String escapeValue = null;
            if(attribute.getValue() != null){
                try {
                    // Sized at twice the value length to leave room for escapes that grow the
                    // text.
                    StringWriter writer = new StringWriter(attribute.getValue().length() * 2);
                    int pos = 0;

                    int len = attribute.getValue().length();
                    while (pos < len) {
                        // escape处理字符,并将结果输出到writer中; 返回处理的代码点数, 如果未处理将返回0
                        final int consumed = EscapeTables.escaper.escape( attribute.getValue(), pos, writer);
                        if (consumed != 0) {
                            for (int i = 0; i < consumed; i++) {
                                pos += Character.charCount(Character.codePointAt(attribute.getValue(), pos));
                            }
                            continue;
                        }

                        // 代码点(codePoint)是一个Unicode定义的数据单元, 可以包含2个字符
                        // 遍历代码点，没有转义，直接append.
                        final int cp = Character.codePointAt(attribute.getValue(), pos);
                        writer.write(Character.toChars(cp));
                        pos += Character.charCount(cp);
                    }
                    escapeValue = writer.toString();
                } catch (final IOException ie) {
                    throw new RuntimeException(ie);  // 永远不会发生
                }
            }
            buffer.append(attribute.getName())
                    .append('=')
                    .append('"')
                    .append(escapeValue)
                    .append('"');
        }
    }

    @Override
    public void onEndTag(EndTag e) {
        // Decrement first, so a closing tag lines up with its start tag.
        depth--;
        if (tagOpen) {
            // The start tag is still open, so the element had no children and is written
            // self-closed.
            buffer.append(" />\n");
        } else {
            for (int i = 0; i < depth; i++) {
                buffer.append("\t");
            }
            buffer.append("</");
            if (e.getNamespace() != null) {
                String prefix = namespaces.getPrefix(e.getNamespace());
                if (prefix == null) {
                    prefix = e.getNamespace();
                }
                buffer.append(prefix).append(":");
            }
            buffer.append(e.getName());
            buffer.append(">\n");
        }
        // Reset so the parent's later end tag writes a full closing tag.
        tagOpen = false;
    }


}
