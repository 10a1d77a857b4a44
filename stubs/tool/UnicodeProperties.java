// Stand-in for the helper library's class tool.UnicodeProperties: Properties that read a stream in
// a named charset (load(in, "UTF-16")). load(in) without a charset reads a file that starts with a
// byte-order mark in that Unicode form, and anything else the usual ISO-8859-1 way.
package tool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class UnicodeProperties extends Properties {

    public UnicodeProperties() {
        super();
    }

    public synchronized void load(InputStream in, String codeType) throws IOException {
        load(new InputStreamReader(in, codeType));
    }

    public synchronized void load(InputStream in) throws IOException {
        byte[] data = readAll(in);
        String charset = null;
        if (data.length >= 2 && (data[0] & 0xff) == 0xFE && (data[1] & 0xff) == 0xFF) {
            charset = "UTF-16";
        } else if (data.length >= 2 && (data[0] & 0xff) == 0xFF && (data[1] & 0xff) == 0xFE) {
            charset = "UTF-16";
        } else if (data.length >= 3 && (data[0] & 0xff) == 0xEF && (data[1] & 0xff) == 0xBB
                && (data[2] & 0xff) == 0xBF) {
            charset = "UTF-8";
        }
        if (charset == null) {
            super.load(new ByteArrayInputStream(data));
            return;
        }
        String text = new String(data, charset);
        // The UTF-8 decoder keeps the mark as U+FEFF; it would become part of the first key.
        if (text.length() > 0 && text.charAt(0) == '\uFEFF') {
            text = text.substring(1);
        }
        load(new java.io.StringReader(text));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
