// Stand-in for the export library's configuration list (com.lib.xmlobject, reached by callers as
// InfoTreePanel.cfgInfoList): named sections of key/value rows gathered from one device, written
// out as UTF-8 text or XML bytes for the system-information export.
package com.lib.xmlobject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CfgInfoList {

    /** Parts a section belongs to: in every output, the device configuration, virtualization. */
    static final int COMMON = 0, CONFIG = 1, VIRTUAL = 2;

    /** One section: a tag, the part it belongs to, and its rows. */
    static class Section {
        final String tag;
        final int part;
        final List<String[]> rows = new ArrayList<String[]>();

        Section(String tag, int part) {
            this.tag = tag;
            this.part = part;
        }
    }

    private final List<Section> sections = new ArrayList<Section>();

    Section addSection(String tag, int part) {
        Section s = new Section(tag, part);
        sections.add(s);
        return s;
    }

    /** The device configuration (non-virtualization sections) as XML under the element root. */
    public byte[] outputAsByteArray_XML(String root) {
        return xml(root, CONFIG, null);
    }

    /** The device and virtualization sections as XML under root, with the licence values. */
    public byte[] outputAsByteArrayForVirtual_XML(String root, int[] virtualInfo) {
        return xml(root, VIRTUAL, virtualInfo);
    }

    /** The device and virtualization sections as text, one "key = value" row a line. */
    public byte[] outputAsByteArrayForVirtual_Text(int[] virtualInfo) {
        String nl = System.getProperty("line.separator");
        StringBuilder sb = new StringBuilder();
        for (Section s : sections) {
            if (s.part != CONFIG) {
                sb.append('[').append(s.tag).append(']').append(nl);
                for (String[] row : s.rows) {
                    sb.append(row[0]).append(" = ").append(row[1]).append(nl);
                }
                sb.append(nl);
            }
        }
        if (virtualInfo != null) {
            sb.append("[License]").append(nl);
            sb.append("VirtualVolumeSupportLevel = ").append(join(virtualInfo)).append(nl);
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private byte[] xml(String root, int part, int[] virtualInfo) {
        String nl = System.getProperty("line.separator");
        String rootTag = tagName(root);
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(nl);
        sb.append('<').append(rootTag).append('>').append(nl);
        for (Section s : sections) {
            if (s.part != part && s.part != COMMON) {
                continue;
            }
            String tag = tagName(s.tag);
            sb.append("  <").append(tag).append('>').append(nl);
            for (String[] row : s.rows) {
                String t = tagName(row[0]);
                sb.append("    <").append(t).append('>').append(escape(row[1]))
                        .append("</").append(t).append('>').append(nl);
            }
            sb.append("  </").append(tag).append('>').append(nl);
        }
        if (virtualInfo != null) {
            sb.append("  <License><VirtualVolumeSupportLevel>").append(join(virtualInfo))
                    .append("</VirtualVolumeSupportLevel></License>").append(nl);
        }
        sb.append("</").append(rootTag).append('>').append(nl);
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String join(int[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(values[i]);
        }
        return sb.toString();
    }

    /** name made into a legal XML element name: other characters become '_'. */
    private static String tagName(String name) {
        if (name == null || name.length() == 0) {
            return "_";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            boolean ok = Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.';
            sb.append(ok ? c : '_');
        }
        char first = sb.charAt(0);
        if (!Character.isLetter(first) && first != '_') {
            sb.insert(0, '_');
        }
        return sb.toString();
    }

    private static String escape(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
