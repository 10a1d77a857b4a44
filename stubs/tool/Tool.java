// Stand-in for the helper library's class tool.Tool: static number and text helpers used by the
// project (size text with units, rounding, LD size arithmetic, IP text checks and formatting, hex
// text of bytes, debug messages).
package tool;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.apache.log4j.Logger;

public class Tool {

    private static final Logger log = Logger.getLogger(Tool.class);

    /** Units of getSizeUnitString; sizes handed to it are in MB. */
    private static final String[] SIZE_UNITS = {"MB", "GB", "TB", "PB"};

    /**
     * A size in MB as "number unit", stepping up by 1024 while the value reaches the next unit,
     * e.g. 512 gives "512 MB", 1536 gives "1.5 GB" and 3145728 gives "3 TB". Two decimals at most.
     */
    public static String getSizeUnitString(double size) {
        int k = 0;
        while (Math.abs(size) >= 1024 && k < SIZE_UNITS.length - 1) {
            size = size / 1024;
            k++;
        }
        return roundDecimalAfter(2, size) + " " + SIZE_UNITS[k];
    }

    /** value rounded half-up to at most `digits` decimals, as plain text without trailing zeros. */
    public static String roundDecimalAfter(int digits, double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        BigDecimal bd = BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).stripTrailingZeros();
        if (bd.signum() == 0) {
            return "0";
        }
        return bd.toPlainString();
    }

    /**
     * Usable size of a logical drive. diskCnt counts every member including spareCnt spares; the
     * rest are data disks of eachDiskSize. Level codes: 1 NRAID and 2 RAID0 use all data disks, 3
     * RAID1 half of them, 4 RAID3 and 6 RAID5 lose one disk to parity, and with dp set (7, RAID6)
     * dpsnc disks hold parity. Too few disks give 0.
     */
    public static long caculateLdSize(int raidLv, int dp, int dpsnc, int diskCnt, int spareCnt, long eachDiskSize) {
        int dataCnt = diskCnt - spareCnt;
        long usable;
        if (dp != 0) {
            usable = dataCnt - dpsnc;
        } else {
            switch (raidLv) {
                case 1:
                case 2:
                    usable = dataCnt;
                    break;
                case 3:
                    usable = dataCnt / 2;
                    break;
                case 4:
                case 5:
                case 6:
                    usable = dataCnt - 1;
                    break;
                case 7:
                    usable = dataCnt - 2;
                    break;
                default:
                    usable = dataCnt;
                    break;
            }
        }
        if (usable <= 0 || eachDiskSize <= 0) {
            return 0;
        }
        return usable * eachDiskSize;
    }

    /** True for a dotted IPv4 address (four numbers 0-255) or an IPv6 address in text form. */
    public static boolean isIpFormat(String ip) {
        if (ip == null) {
            return false;
        }
        return isIpv4(ip) || isIpv6(ip);
    }

    private static boolean isIpv4(String ip) {
        String[] parts = ip.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String p : parts) {
            if (p.length() == 0 || p.length() > 3) {
                return false;
            }
            for (int i = 0; i < p.length(); i++) {
                if (!Character.isDigit(p.charAt(i))) {
                    return false;
                }
            }
            if (Integer.parseInt(p) > 255) {
                return false;
            }
        }
        return true;
    }

    private static boolean isIpv6(String ip) {
        if (ip.indexOf(':') < 0) {
            return false;
        }
        int dc = ip.indexOf("::");
        if (dc >= 0 && ip.indexOf("::", dc + 1) >= 0) {
            return false;
        }
        int groups = 0;
        String[] halves = dc >= 0 ? new String[]{ip.substring(0, dc), ip.substring(dc + 2)} : new String[]{ip};
        for (int h = 0; h < halves.length; h++) {
            if (halves[h].length() == 0) {
                continue;
            }
            String[] parts = halves[h].split(":", -1);
            for (int i = 0; i < parts.length; i++) {
                String p = parts[i];
                boolean last = (h == halves.length - 1) && (i == parts.length - 1);
                if (last && p.indexOf('.') >= 0) {
                    if (!isIpv4(p)) {
                        return false;
                    }
                    groups += 2;
                    continue;
                }
                if (p.length() == 0 || p.length() > 4) {
                    return false;
                }
                for (int c = 0; c < p.length(); c++) {
                    if (Character.digit(p.charAt(c), 16) < 0) {
                        return false;
                    }
                }
                groups++;
            }
        }
        return dc >= 0 ? groups < 8 : groups == 8;
    }

    /**
     * Text of an address: 4 bytes as dotted IPv4; 16 bytes as dotted IPv4 when they only carry
     * one (::a.b.c.d or ::ffff:a.b.c.d), else as eight hex groups separated by ':'.
     */
    public static String getIPStringV6Compatible(byte[] ip) {
        if (ip == null) {
            throw new IllegalArgumentException("no address");
        }
        if (ip.length == 4) {
            return (ip[0] & 0xff) + "." + (ip[1] & 0xff) + "." + (ip[2] & 0xff) + "." + (ip[3] & 0xff);
        }
        if (ip.length != 16) {
            throw new IllegalArgumentException("address of " + ip.length + " bytes");
        }
        boolean zeros = true;
        for (int i = 0; i < 10; i++) {
            zeros &= ip[i] == 0;
        }
        boolean mapped = zeros && (ip[10] & 0xff) == 0xff && (ip[11] & 0xff) == 0xff;
        boolean compatible = zeros && ip[10] == 0 && ip[11] == 0;
        if (mapped || compatible) {
            return (ip[12] & 0xff) + "." + (ip[13] & 0xff) + "." + (ip[14] & 0xff) + "." + (ip[15] & 0xff);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i += 2) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(Integer.toHexString(((ip[i] & 0xff) << 8) | (ip[i + 1] & 0xff)));
        }
        return sb.toString();
    }

    /** A copy of bytes in reverse order. */
    public static byte[] reverse(byte[] bytes) {
        byte[] out = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            out[i] = bytes[bytes.length - 1 - i];
        }
        return out;
    }

    /** len bytes from offset as two lower-case hex digits each, with no separator. */
    public static String getHexBytesString(byte[] bytes, int offset, int len) {
        StringBuilder sb = new StringBuilder();
        int end = Math.min(bytes.length, offset + len);
        for (int i = offset; i < end; i++) {
            String h = Integer.toHexString(bytes[i] & 0xff);
            if (h.length() == 1) {
                sb.append('0');
            }
            sb.append(h);
        }
        return sb.toString();
    }

    public static void printDebugMsg(String msg) {
        log.debug(msg);
    }

    public static void printDebugMsg(String msg, Exception e) {
        log.debug(msg, e);
    }
}
