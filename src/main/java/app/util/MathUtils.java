/*
 * Static numeric helpers holding no mutable state. They cover decimal arithmetic and rounding on
 * double and float, hex and MD5 digests, size and number formatting, small collection and random
 * helpers, and Chinese uppercase currency text. The arithmetic methods build each BigDecimal from
 * Double.toString or Float.toString, so operands enter as their shortest printed decimal rather
 * than their exact binary value. divide2 delegates to divideScaled, and md5 and fileMd5 share
 * toHexString.
 */
package app.util;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * 数值计算相关的工具类
 */
public class MathUtils {

    private static final int DEFAULT_SCALE = 10;
    private static final char[] DIGITS_CN = "零壹贰叁肆伍陆柒捌玖".toCharArray();
    /**
     * Indexed by a digit's position j in a four-digit group, 0 being the thousands place; the ones
     * place (j = 3) takes no unit.
     */
    private static final char[] UNITS = "仟佰拾".toCharArray();
    /**
     * Indexed by how many groups follow the current one: the last group gets 圆, the one before 万,
     * the one before that 亿.
     */
    private static final char[] BIG_UNITS = "圆万亿".toCharArray();

    /**
     * 判断两个 Long 是否相等
     *
     * @param a
     * @param b
     * @return
     */
    public static boolean isSameLong(Long a, Long b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return a.longValue() == b.longValue();
    }

    /**
     * 取相反数, 0 原样返回
     *
     * @param val
     * @return
     */
    public static double abs(double val) {
        // Negates: 3.5 gives -3.5 and -2 gives 2; zero, including -0.0, comes back as passed.
        if (isZero(val)) {
            return val;
        }
        return -val;
    }

    /**
     * 判断是否为0
     *
     * @param val
     * @return
     */
    public static boolean isZero(double val) {
        // new BigDecimal(double) keeps the exact binary value, so only 0.0 and -0.0 count as zero
        // and 1e-300 does not. NaN or infinity makes the constructor throw NumberFormatException.
        BigDecimal decimal = new BigDecimal(val);
        return decimal.compareTo(new BigDecimal(0.0)) == 0;
    }

    /**
     * 提供精确的减法运算。
     *
     * @param v1 被减数
     * @param v2 减数
     * @return 两个参数的差
     */
    public static double subtract2(double v1, double v2) {
        // Double.toString gives the shortest decimal, so 0.3 - 0.1 yields exactly 0.2 instead of
        // the plain double result 0.19999999999999998.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 除法结果向上取整
     *
     * @param dividend 被除数
     * @param divisor  除数
     * @return 商结果向上取整
     */
    public static int ceilDiv(int dividend, int divisor) {
        // Adding divisor - 1 rounds up for a non-negative dividend and positive divisor: 7 over 3
        // gives (7 + 2) / 3 = 3. A zero divisor throws ArithmeticException, and the sum can
        // overflow near Integer.MAX_VALUE.
        return (dividend + divisor - 1) / divisor;
    }

    /**
     * 字节数组转换为大写十六进制字符串
     *
     * @param bytes
     * @return
     */
    public static String bytesToHexUpper(byte[] bytes) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] out = new char[bytes.length * 2];
        int j = 0;
        for (byte b : bytes) {
            // The byte widens to int with sign extension, so the mask after >>> 4 keeps just the
            // high nibble: (byte) 0xAB becomes 0xFFFFFFAB, then 0x0FFFFFFA, then 0xA.
            out[j++] = hexDigits[b >>> 4 & 0x0f];
            out[j++] = hexDigits[b & 0x0f];
        }
        return new String(out);
    }

    private static String bigIntegerHex(byte[] bytes) {
        return new BigInteger(1, bytes).toString(16);
    }

    public static double floatToDouble(float origin) {
        Float f = Float.valueOf(origin);
        String floatString = f.toString();
        return Double.valueOf(floatString);
    }

    /**
     * double类型的求和
     *
     * @param dataList
     * @return
     */
    public static double sumDoubles(List<Double> dataList) {
        double sum = 0.0;
        for (Double val : dataList) {
            sum = add2(sum, val);
        }
        return sum;
    }

    /**
     * 两个数加法运算
     *
     * @param v1
     * @param v2
     * @return
     */
    public static double add2(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    /**
     * 字节数组前缀相等, 长度可能不同
     *
     * @param a      字节数组a
     * @param b      字节数组b
     * @param prefix 前缀长度
     * @return
     */
    public static boolean prefixEquals(byte[] a, byte[] b, int prefix) {
        // Two null arrays match and one null does not. An array shorter than prefix never matches,
        // and a prefix of zero or less skips the loop and gives true.
        if (a == null && b == null) {
            return true;
        }
        if (a == null && b != null) {
            return false;
        }
        if (a != null && b == null) {
            return false;
        }
        if (a.length < prefix || b.length < prefix) {
            return false;
        }
        boolean equals = true;
        for (int i = 0; i < prefix; i++) {
            if (!equals || a[i] != b[i]) {
                equals = false;
            } else {
                equals = true;
            }
        }
        return equals;
    }

    /**
     * 两个浮点数Float乘法运算
     *
     * @param v1
     * @param v2
     * @return
     */
    public static float multiplyFloats(float v1, float v2) {
        // Double.toString of the widened float enters 0.1f as 0.10000000149011612, whereas
        // subtractFloats and addFloats use Float.toString and enter it as 0.1.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).floatValue();
    }

    /**
     * 两个浮点数Float减法运算
     *
     * @param v1
     * @param v2
     * @return
     */
    public static float subtractFloats(float v1, float v2) {
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        return b1.subtract(b2).floatValue();
    }

    public static long remainingTimeout(long timeout, long start) {
        // start is a System.currentTimeMillis timestamp and timeout is in milliseconds; the result
        // is clamped at 0 rather than going negative.
        long elapsed = System.currentTimeMillis() - start;
        return elapsed >= timeout ? 0L : timeout - elapsed;
    }

    public static String md5(String str) {
        byte[] digest;
        try {
            // Hashes the UTF-8 bytes into 32 lowercase hex characters; either checked exception
            // yields an empty string.
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes("UTF-8"));
            digest = md.digest();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return "";
        }
        return toHexString(digest);
    }

    /**
     * 提供精确的除法运算。当发生除不尽的情况时，精确到小数点以后10位，以后的数字四舍五入
     *
     * @param v1
     * @param v2
     * @return 两个参数的商
     */
    public static double divide2(double v1, double v2) {
        return divideScaled(v1, v2, DEFAULT_SCALE);
    }

    /**
     * 两个数值相乘
     *
     * @param v1
     * @param v2
     * @return
     */
    public static double multiply2(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * 截取数据位数，保留到小数点后指定位数
     *
     * @param value 需要截取的数值
     * @param digit 需要截取的位数
     * @return
     */
    public static double truncate(double value, int digit) {
        if (digit < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // Dividing by one at scale digit with ROUND_DOWN truncates toward zero: 2.789 to 2 digits
        // gives 2.78, and -2.789 gives -2.78.
        BigDecimal b = new BigDecimal(Double.toString(value));
        BigDecimal one = new BigDecimal("1");
        // 向下截断到指定位数
        return b.divide(one, digit, BigDecimal.ROUND_DOWN).doubleValue();
    }

    /**
     * 文件的MD5校验码, 32位小写
     *
     * @param file 文件
     * @return MD5校验码, 32位小写的字符串
     */
    public static String fileMd5(File file) {
        byte buf[] = new byte[8192];
        MessageDigest md5 = null;
        byte digest[] = null;
        int len;
        FileInputStream fis = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            DigestInputStream dis = new DigestInputStream(fis, md5);
            try {
                // Each read passes the bytes through DigestInputStream into md5, so the loop needs
                // no body. Closing dis also closes fis, and any IOException, such as a missing
                // file, returns an empty string.
                while ((len = dis.read(buf)) != -1) {
                }
            } finally {
                dis.close();
            }
            digest = md5.digest();
        } catch (NoSuchAlgorithmException | IOException e) {
            return "";
        }
        return toHexString(digest);
    }

    /**
     * 获取随机数，在0到给定 rand 范围内
     *
     * @param rand
     * @return
     */
    public static int randomInt(int rand) {
        Random r = new Random();
        return r.nextInt(rand);
    }

    /**
     * 生成LEN位随机数
     *
     * @param len
     * @return
     */
    public static String randomNumericString(int len) {
        char[] cs = new char[len];
        for (int i = 0; i < cs.length; i++) {
            cs[i] = '0';
        }
        String pattern = new String(cs);
        // For len 4, pattern is "0000" and current 10000, so random lies in [0, 9999] and
        // DecimalFormat pads it, e.g. 42 becomes "0042". A len above 18 makes current exceed
        // Long.MAX_VALUE, so parseLong throws NumberFormatException.
        long current = Long.parseLong("1" + pattern);
        long random = (long) (Math.random() * current);
        return new DecimalFormat(pattern).format(random);
    }

    /**
     * 字节数组转换为小写十六进制字符串, 每个字节两位
     *
     * @param bytes
     * @return
     */
    @NonNull
    private static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff reads the byte as 0 to 255, and a one-digit result gets a leading
            // 0, so 0x05 gives "05" and each byte always two characters.
            String hex = Integer.toHexString(bytes[i] & 0xff);
            if (hex.length() == 1) {
                sb.append("0");
                sb.append(hex);
            } else {
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    /**
     * 换算文件大小字节为MB, GB等
     *
     * @param fileSize
     * @return
     */
    public static String formatFileSize(long fileSize) {
        StringBuffer fileSizeString = new StringBuffer();
        // One decimal with no forced leading digits: 1536 bytes gives "1.5KB" and exactly 1024
        // gives "1.0KB"; zero and negative sizes print as "0B".
        DecimalFormat df = new DecimalFormat("###.0");
        if (fileSize >= 1024 * 1024 * 1024) {
            fileSizeString.append(df.format(fileSize / (double) (1024 * 1024 * 1024)));
            fileSizeString.append("GB");
        } else if (fileSize >= 1024 * 1024) {
            fileSizeString.append(df.format(fileSize / (double) (1024 * 1024)));
            fileSizeString.append("MB");
        } else if (fileSize >= 1024) {
            fileSizeString.append(df.format(fileSize / (double) 1024));
            fileSizeString.append("KB");
        } else if (fileSize < 1024) {
            if (fileSize <= 0) {
                fileSizeString.append("0B");
            } else {
                fileSizeString.append((int) fileSize);
                fileSizeString.append("B");
            }
        }
        return fileSizeString.toString();
    }

    // 获得该数字是正数还是负数
    public static int sign(Double num) {
        // null reads as 0, and zero counts as positive, so both give 1.
        num = num == null ? 0 : num;
        return (num >= 0 ? 1 : -1);
    }

    /**
     * 两个浮点数Float加法运算
     *
     * @param v1
     * @param v2
     * @return
     */
    public static float addFloats(float v1, float v2) {
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        return b1.add(b2).floatValue();
    }

    /**
     * 三个浮点数Float求和
     *
     * @param v1
     * @param v2
     * @param v3
     * @return
     */
    public static float add3Floats(float v1, float v2, float v3) {
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        BigDecimal b3 = new BigDecimal(Float.toString(v3));
        return b1.add(b2).add(b3).floatValue();
    }

    /**
     * 三个double浮点数相乘
     *
     * @param v1
     * @param v2
     * @param v3
     * @return
     */
    public static double multiplyThree(double v1, double v2, double v3) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        BigDecimal b3 = new BigDecimal(Double.toString(v3));
        return b1.multiply(b2).multiply(b3).doubleValue();
    }

    /**
     * 乘法运算
     *
     * @param v1
     * @param v2
     * @return
     */
    public static long multiplyLong(int v1, int v2) {
        // BigInteger keeps the whole product, e.g. 100000 × 100000 = 10000000000, which int
        // multiplication would overflow. Any product of two ints fits in a long, so longValue
        // loses nothing.
        BigInteger b1 = new BigInteger(Integer.toString(v1));
        BigInteger b2 = new BigInteger(Integer.toString(v2));
        return b1.multiply(b2).longValue();
    }

    public static boolean allTrue(List<Boolean> list) {
        boolean flag = true;
        for (Boolean v : list) {
            // && skips unboxing once flag is false, so a null element throws NullPointerException
            // only while all earlier elements were true; an empty list gives true.
            flag = flag && v;
        }
        return flag;
    }

    /**
     * 求多个集合的交集
     *
     * @param collections
     * @return
     */
    @SafeVarargs
    public static <T> Set<T> intersectAll(Set<T>... collections) {
        // The first set is copied into a new HashSet and only that copy is narrowed by retainAll,
        // so the arguments stay unchanged; no arguments give an empty set.
        Set<T> intersect = new HashSet<>();
        for (int i = 0; i < collections.length; i++) {
            Set<T> set = collections[i];
            if (i == 0) {
                intersect.addAll(set);
            } else {
                intersect.retainAll(set);
            }
        }
        return intersect;
    }

    /**
     * 获取数组中最大的值
     *
     * @param points
     * @return
     */
    public static int max(int[] points) {
        // Seeding with the first element keeps all-negative arrays right; an empty array throws
        // ArrayIndexOutOfBoundsException.
        int max = points[0];
        for (int val : points) {
            if (val > max) {
                max = val;
            }
        }
        return max;
    }

    /**
     * 提供精确的除法运算。当发生除不尽的情况时，由scale参数指定精度，以后的数字四舍五入
     *
     * @param v1
     * @param v2
     * @param scale 精度值
     * @return 两个参数的商
     */
    public static double divideScaled(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // 2 / 3 at scale 2 gives 0.67, and with the default scale divide2 turns 1 / 3 into
        // 0.3333333333. A zero divisor throws ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 提供对浮点数进行四舍五入, 保留指定小数
     *
     * @param v1
     * @param scale 精度值
     * @return
     */
    public static double roundHalfUp(double v1, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal one = new BigDecimal("1");
        // The value enters as its printed decimal, so 2.345 at scale 2 rounds up to 2.35 even
        // though its binary value lies just below 2.345.
        return b1.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 提供对浮点数格式化
     *
     * @param value          value
     * @param decimalsFormat 格式器
     * @return
     */
    public static String formatWith(double value, DecimalFormat decimalsFormat) {
        BigDecimal b1 = new BigDecimal(Double.toString(value));
        // This sets HALF_UP on the caller's formatter, so the change stays for later uses of that
        // DecimalFormat.
        decimalsFormat.setRoundingMode(RoundingMode.HALF_UP);//模式为四舍五入
        return decimalsFormat.format(b1);
    }

    /**
     * 把数值向上修约成十的倍数
     *
     * @param value 数值
     * @return 修约结果
     */
    public static int roundUpToTen(int value) {
        if (value % 10 == 0) {
            return value;
        } else {
            return value / 10 * 10 + 10;
        }
    }

    /**
     * 转换为中文大写
     *
     * @param amount 金额
     * @return 中文大写
     */
    public static String toChineseCurrency(BigDecimal amount) {
        // BigDecimal.equals also compares scale, so only a zero of scale 0 returns here. 0.00
        // reaches the range check, which returns an empty string for negatives, anything under
        // 0.01 and anything from 10^8 up.
        if (amount.equals(BigDecimal.ZERO)) {
            return "零圆整";
        }

        if (amount.doubleValue() >= 1E8 || amount.doubleValue() < 0.01) {
            return "";
        }
        // Scale 2 makes the string end in exactly two decimals, e.g. 12.345 becomes "12.35", so
        // decimals always holds a jiao and a fen digit.
        String money = amount.setScale(2, RoundingMode.HALF_UP).toString();
        int index = money.indexOf('.');
        String decimals = null;
        if (index >= 0) {
            decimals = money.substring(index + 1);
            money = money.substring(0, index);
        }

        StringBuilder builder = new StringBuilder();

        if (!"0".equals(money)) {
            // 每4个数字一组，进行转换
            int units = (int) Math.ceil(money.length() / 4.0);
            for (int i = 0; i < units; i++) {
                // 截取formatNumber的4个数字, 第一组数字可能不足4位
                int index0 = money.length() % 4 == 0 ? 0 : money.length() % 4 - 4;
                int start = i * 4 + index0;
                boolean unitChanged = false;
                boolean processZero = true;
                for (int j = 0; j < 4; j++) {
                    int k = start + j;
                    if (k < 0)// 第一组数字可能不足4位
                        continue;
                    int digit = money.charAt(k) - '0';// 转换为数字
                    // A nonzero digit adds its numeral and, outside the ones place, its UNITS
                    // entry. A run of zeros adds a single 零, since processZero clears after one
                    // and resets at the next nonzero digit. It starts true in each group, so a
                    // group's leading zeros also give one 零: 10005 ends 壹万零伍圆.
                    if (digit > 0) {// 数字不为0
                        builder.append(DIGITS_CN[digit]);// 将对应的数字转换为对应的中文

                        if (j < 3)
                            builder.append(UNITS[j]);// 4位数字分别添加第1位到第3位的单位
                        unitChanged = true;
                        processZero = true;
                    } else {
                        if (processZero) {// 处理0，当前一位不为0时, 且当前位不是大单位时，加 '零'
                            builder.append('零');
                            processZero = false;
                        }
                    }
                }
                // 附加单位
                // 去掉末尾的‘零’
                if (builder.charAt(builder.length() - 1) == '零') {
                    builder.deleteCharAt(builder.length() - 1);
                }
                // An all-zero group gets no big unit unless it is the last, which always adds 圆.
                // 10000 gives 壹万, then 0000 adds a 零 that is trimmed again, so the result is 壹万圆.
                if (unitChanged || units - i == 1) {
                    builder.append(BIG_UNITS[units - i - 1]);// 添加大单位
                }
            }
        }

        // 处理小数部分
        if (decimals != null && !"00".equals(decimals)) {
            // 取小数的角分的值
            int jiao = decimals.charAt(0) - '0';
            int fen = decimals.charAt(1) - '0';
            // 12.05 gives 壹拾贰圆零伍分, 12.30 gives 壹拾贰圆叁角 with no 整, and 12.00 takes the else branch
            // for 壹拾贰圆整.
            if (jiao > 0) {// 角不为0
                builder.append(DIGITS_CN[jiao]);
                builder.append('角');
                if (fen != 0) {// 分不为0
                    builder.append(DIGITS_CN[fen]);
                    builder.append('分');
                }
            } else {// 角为0
                // With an integer part of 0 nothing was built above, so 0.05 gives just 伍分.
                if ("0".equals(money)) {// 整数部分为0
                    builder.append(DIGITS_CN[fen]);
                    builder.append('分');
                } else {
                    builder.append('零');
                    builder.append(DIGITS_CN[fen]);
                    builder.append('分');
                }
            }
        } else {// 角分都为0
            builder.append('整');
        }

        return builder.toString();
    }
}
