// Stand-in for the schedule library's class ntool.Tool: number-to-text helper.
package ntool;

public class Tool {

    /**
     * value written in the given radix and left-padded with pad to at least width characters,
     * e.g. num2str(5, 2, 10, '0') gives "05" and num2str(123, 2, 10, ' ') gives "123".
     */
    public static String num2str(int value, int width, int radix, char pad) {
        String s = Integer.toString(value, radix);
        StringBuilder sb = new StringBuilder();
        for (int i = s.length(); i < width; i++) {
            sb.append(pad);
        }
        return sb.append(s).toString();
    }
}
