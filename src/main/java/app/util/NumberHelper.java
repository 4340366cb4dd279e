package app.util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CachePayAccount;
import com.evvilio.zennedor.model.CachePrinterItem;
import com.evvilio.zennedor.model.CacheTableItemCheckable;
import com.evvilio.zennedor.model.CrateOption;
import com.evvilio.zennedor.model.LabelPrint;
import com.evvilio.zennedor.model.LocalSmallMchUpgradeInfo;
import com.evvilio.zennedor.model.NetworkPrinterInfo;
import com.evvilio.zennedor.model.ProjectOption;
import com.evvilio.zennedor.model.TableItemCheckable;
import com.evvilio.common.usb.UsbItem;
import com.evvilio.network.api.bean.BillingRecord;
import com.evvilio.network.api.bean.CacheBillingRecord;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.response.data.AppidItem;
import com.evvilio.network.response.data.TableHeaderCheckable;
import com.evvilio.network.response.data.TableListCheckable;
import com.evvilio.network.response.data.TableTailCheckable;
import com.evvilio.network.util.JsonUtil;

import io.reactivex.annotations.e;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class NumberHelper {
    private static final String TAG = "p0";

    private static final String TOKEN_PREFIX = "eyJhbGciOiJIUzI1NiIsImV4cCI6MTU3";

    private static final String JCE_PROVIDER_NAME = "SunJCE";

    private static final int GCM_TAG_LENGTH = 128;

    private static final int GCM_IV_LENGTH = 12;

    public static final String HMAC_SHA256 = "HMAC-SHA256";

    //算法
    public static final String MD5_ALGORITHM = "MD5";

    private static final String AES_GCM_TRANSFORMATION = "AES/GCM/NoPadding";

    private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private static final String ALPHANUMERIC_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private static final Random RANDOM = new SecureRandom();

    //签名参数的key值
    public static final String SIGN = "sign";

    public static void playDefaultRingtone(Context ctx){
        // Any failure, including a null Ringtone from getRingtone, is caught and only logged, so
        // callers never see an exception.
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(ctx, notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static double roundDouble(double value, int scale) {
        // Double.toString gives the shortest decimal form, so 2.675 is rounded as written, giving
        // 2.68 at scale 2. HALF_UP rounds ties away from zero: -2.5 at scale 0 gives -3.0.
        BigDecimal bigDecimal = new BigDecimal(new Double(value).toString());
        BigDecimal roundedDecimal = bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return roundedDecimal.doubleValue();
    }

    /**
     * 是否是有效的支付授权码
     * 16到24位数字，以25、26、27、28、29、30开头
     */
    public static boolean isPayAuthCode(String payAuthorCode) {
        // The length and digit checks run before the prefix checks, and a null code is rejected by
        // isEmpty before any method call on it.
        return !TextUtils.isEmpty(payAuthorCode)
                && payAuthorCode.length() >= 16
                && payAuthorCode.length() <= 24
                && TextUtils.isDigitsOnly(payAuthorCode)
                && (payAuthorCode.startsWith("25") || payAuthorCode.startsWith("26") ||
                payAuthorCode.startsWith("27") || payAuthorCode.startsWith("28") || payAuthorCode.startsWith("29") || payAuthorCode.startsWith("30"))
                ;

    }

    /**
     * A null list gives 0. A null element or a null count throws. The int total wraps silently on
     * overflow.
     */
    public static int sumCrateNumbers(List<CrateOption> crateOptions) {
        if (crateOptions != null) {
            int sum = 0;
            for (CrateOption co : crateOptions) {
                sum += co.getNumberX().intValue();
            }
            return sum;
        }

        return 0;
    }

    public static int sumCratePrice(List<CrateOption> crateOptions){
        if (crateOptions!=null){
            int sum = 0;
            for (CrateOption co : crateOptions) {
                sum += co.getNumberX().intValue() * co.price;
            }
            return sum;
        }
        return 0;
    }

    public static int sumCrateWeight(List<CrateOption> crateOptions) {
        if (crateOptions != null) {
            int sum = 0;
            for (CrateOption co : crateOptions) {
                // Both values are truncated by intValue() before multiplying, so a weight of 1.8
                // with 3 crates adds 3.
                sum += co.getWeight().intValue() * co.getNumberX().intValue();
            }
            return sum;
        }

        return 0;
    }

    /**
     * 是否是店主或者店员身份
     */
    public static boolean isClerkRole() {
        String clerk_type = PlatformPreference.INSTANCE.getClerkType();
        // A null clerk type throws NullPointerException here.
        return clerk_type.equals("shopkeeper") || clerk_type.equals("clerk");
    }

    public static String base64Decode(String src) {
        try {
            // The catch is never reached in practice, because every JVM must support UTF-8.
            // Malformed Base64 throws IllegalArgumentException, which is not caught, and a null
            // src throws. The decoded bytes use the platform default charset, which is UTF-8 on
            // Android.
            return new String(Base64.decode(src.getBytes(UTF8_CHARSET_NAME), Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String base64Encode(String src) {
        try {
            // Base64.DEFAULT wraps lines and appends a trailing newline, so the result is not a
            // single-line token.
            return Base64.encodeToString(src.getBytes(UTF8_CHARSET_NAME), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Declaring this after its use is fine, because a static final String constant is inlined at
     * compile time.
     */
    private static final String UTF8_CHARSET_NAME = "UTF-8";


    /**
     * An absent or empty stored string gives null without parsing. The same rule holds for every
     * cached-object getter below.
     */
    public static NetworkPrinterInfo getCachedNetworkPrinter(String cacheKey) {
        String networkPrinterInfoStr = CachePreference.INSTANCE.getString(cacheKey);
        if (!TextUtils.isEmpty(networkPrinterInfoStr) ){
            return JsonUtil.parseJStr2Object(NetworkPrinterInfo.class, networkPrinterInfoStr);
        }
        return null;
    }

    public static UsbItem getCachedUsbItem(String cacheKey) {
        String usbItemStr = CachePreference.INSTANCE.getString(cacheKey);
        if (!TextUtils.isEmpty(usbItemStr) ){
            return JsonUtil.parseJStr2Object(UsbItem.class, usbItemStr);
        }
        return null;
    }

    /**
     * Never returns null: a missing cache entry yields a fresh LabelPrint, which is not saved
     * back.
     */
    public static LabelPrint getLabelPrint(String prefix) {
        String cacheKey = prefix + "label_print";
        LabelPrint lp = (LabelPrint) CachePreference.INSTANCE.readObject(cacheKey);
        if (lp == null) {
            return new LabelPrint();
        }
        return lp;
    }

    public static void showSoftInput(Context context, EditText editText) {
        // The view is focused first, because the input method shows the keyboard only for the
        // focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * 表格头部选项
     */
    public static List<TableItemCheckable> getTableHeaderItems(String aid) {
        String key = "table_header_12_07";
        CacheTableItemCheckable cti = loadTableItemCache(aid, key);
        if (cti != null && cti.dataList != null && cti.dataList.size() > 0) {
            return cti.dataList;
        }else{
            List<TableItemCheckable> headerItems = new ArrayList<>();
            headerItems.add(new TableItemCheckable("clientName","客户名称"));
            headerItems.add(new TableItemCheckable("orderTime","下单时间"));
            headerItems.add(new TableItemCheckable("orderId","订单号"));

            return headerItems;
        }
    }


    /**
     * 表格头部选项
     */
    public static TableHeaderCheckable getTableHeaderCheckable(String aid){
        // Names with no matching field are ignored, and fields whose name is absent from the list
        // keep the object's default value.
        TableHeaderCheckable thc = new TableHeaderCheckable();
        List<TableItemCheckable> items = getTableHeaderItems(aid);
        Iterator<TableItemCheckable> iterator = items.iterator();
        while (iterator.hasNext()) {
            TableItemCheckable tic = iterator.next();
            if ("clientName".equals(tic.name)) {
                thc.clientName = tic.checked;
            }else if ("orderTime".equals(tic.name)){
                thc.orderTime = tic.checked;
            }else if ("orderId".equals(tic.name)){
                thc.orderId = tic.checked;
            }
        }
        return thc;
    }



    /**
     * 获取表格中部选项
     */
    public static List<TableItemCheckable> getTableListItems(String aid) {
        String key = "table_list_05_17";
        CacheTableItemCheckable cti = loadTableItemCache(aid,key);
        if (cti != null && cti.dataList != null && cti.dataList.size() > 0) {
            return cti.dataList;
        }else{
            List<TableItemCheckable> headerItems = new ArrayList<>();
            headerItems.add(new TableItemCheckable("goodsName","品名"));
            headerItems.add(new TableItemCheckable("boxNumber","周转框数量"));
            headerItems.add(new TableItemCheckable("specification","规格"));
            headerItems.add(new TableItemCheckable("price","单价"));
            headerItems.add(new TableItemCheckable("unit","单位"));
            headerItems.add(new TableItemCheckable("number","数量"));
            headerItems.add(new TableItemCheckable("boxWeight","周转框重量"));
            headerItems.add(new TableItemCheckable("netWeight","净重"));
            headerItems.add(new TableItemCheckable("amount","金额"));
            headerItems.add(new TableItemCheckable("orderAmount","订单金额"));

            return headerItems;
        }
    }


    /**
     * 表格中部选项
     */
    public static TableListCheckable getTableListCheckable(String aid){
        TableListCheckable thc = new TableListCheckable();
        List<TableItemCheckable> items = getTableListItems(aid);
        Iterator<TableItemCheckable> iterator = items.iterator();
        while (iterator.hasNext()) {
            TableItemCheckable tic = iterator.next();
            // "barCode" is not in the default list, so this flag is set only when a cached list
            // contains it.
            if ("barCode".equals(tic.name)){
                thc.barCode = tic.checked;
            }else if ("goodsName".equals(tic.name)){
                thc.goodsName = tic.checked;
            }else if ("boxNumber".equals(tic.name)){
                thc.boxNumber = tic.checked;
            }else if ("specification".equals(tic.name)){
                thc.specification = tic.checked;
            }else if ("price".equals(tic.name)){
                thc.price = tic.checked;
            }else if ("unit".equals(tic.name)){
                thc.unit = tic.checked;
            }else if ("number".equals(tic.name)){
                thc.number = tic.checked;
            }else if ("boxWeight".equals(tic.name)){
                thc.boxWeight = tic.checked;
            }else if ("netWeight".equals(tic.name)){
                thc.netWeight = tic.checked;
            }else if ("amount".equals(tic.name)){
                thc.amount = tic.checked;
            }else if ("orderAmount".equals(tic.name)){
                thc.orderAmount = tic.checked;
            }
        }
        return thc;
    }

    /**
     * 表格尾部选项
     */
    public static List<TableItemCheckable> getTableTailItems(String aid){
        String key = "table_tail_12_08";
        CacheTableItemCheckable cti = loadTableItemCache(aid,key);
        if (cti != null && cti.dataList != null && cti.dataList.size() > 0) {
            return cti.dataList;
        }else{
            List<TableItemCheckable> headerItems = new ArrayList<>();
            headerItems.add(new TableItemCheckable("totalReceivable","合计应收"));
            headerItems.add(new TableItemCheckable("historicalDebt","历史欠款"));
            headerItems.add(new TableItemCheckable("debt","本单欠款"));
            headerItems.add(new TableItemCheckable("debtReturn","归还欠款"));
            headerItems.add(new TableItemCheckable("actualPaid","实际付款"));
            headerItems.add(new TableItemCheckable("debtFoward","结转上期欠款"));
            headerItems.add(new TableItemCheckable("debtTotal","合计欠款"));
            return headerItems;
        }

    }

    /**
     * 表格尾部选项
     */
    public static TableTailCheckable getTableTailCheckable(String aid){
        TableTailCheckable thc = new TableTailCheckable();
        List<TableItemCheckable> items = getTableTailItems(aid);
        Iterator<TableItemCheckable> iterator = items.iterator();
        while (iterator.hasNext()) {
            TableItemCheckable tic = iterator.next();
            if ("totalReceivable".equals(tic.name)){
                thc.totalReceivable = tic.checked;
            }else if ("historicalDebt".equals(tic.name)){
                thc.historicalDebt = tic.checked;
            }else if ("debt".equals(tic.name)){
                thc.debt = tic.checked;
            }else if ("debtFoward".equals(tic.name)){
                thc.debtFoward = tic.checked;
            }else if ("debtReturn".equals(tic.name)){
                thc.debtReturn = tic.checked;
            }else if ("actualPaid".equals(tic.name)){
                thc.actualPaid = tic.checked;
            }else if ("debtTotal".equals(tic.name)){
                thc.debtTotal = tic.checked;
            }
        }
        return thc;
    }



    public static CachePrinterItem getCloudPrinter(String platformPrefix) {
        String cacheKey = platformPrefix + "cache_cloud_printer";
        String cloudPrinterItemStr = CachePreference.INSTANCE.getString(cacheKey);
        if (!TextUtils.isEmpty(cloudPrinterItemStr) ){
            return JsonUtil.parseJStr2Object(CachePrinterItem.class, cloudPrinterItemStr);
        }
        return null;
    }

    public static CachePayAccount getPayAccount(String prefix) {
        String cacheKey = prefix + "pay_account";
        String cachePayAccountStr = CachePreference.INSTANCE.getString(cacheKey);
        if (!TextUtils.isEmpty(cachePayAccountStr) ){
            return JsonUtil.parseJStr2Object(CachePayAccount.class, cachePayAccountStr);
        }
        return null;
    }

    public static CachePrinterItem getSnPrinter(String platformPrefix) {
        String cacheKey = platformPrefix + "sn_printer";
        String networkPrinterInfoStr = CachePreference.INSTANCE.getString(cacheKey);
        if (!TextUtils.isEmpty(networkPrinterInfoStr) ){
            return JsonUtil.parseJStr2Object(CachePrinterItem.class, networkPrinterInfoStr);
        }
        return null;
    }

    public static CachePrinterItem getSubShopMchPrinter(String prefix) {
        String cacheKey = prefix + "sub_shop_mch_id_printer";
        String networkPrinterInfoStr = CachePreference.INSTANCE.getString(cacheKey);
        if (!TextUtils.isEmpty(networkPrinterInfoStr) ){
            return JsonUtil.parseJStr2Object(CachePrinterItem.class, networkPrinterInfoStr);
        }
        return null;
    }



    public static boolean containsChinese(String str) {
        if (str == null) {
            return false;
        }
        // This only matches ideographs U+4E00–U+9FBF, so Chinese punctuation alone such as "，"
        // returns false. The trim cannot change the result of find().
        Pattern pattern = Pattern.compile("[\\u4E00-\\u9FBF]+");
        Matcher matcher = pattern.matcher(str.trim());
        return matcher.find();
    }


    /**
     * Only lengths 7, 8 and 13 are accepted, and only 8 and 13 are check-digit validated. Every
     * failure shows the same toast resource and returns null. A null barcode throws, and a
     * non-digit character makes Integer.parseInt throw NumberFormatException instead of returning
     * null.
     */
    public static String normalizeBarCode(String barcode) {
        if (barcode.length() == 7 || barcode.length() == 8 || barcode.length() == 13) {
            //验证最后一位校验是否能通过

            if (barcode.length() == 8 || barcode.length() == 13) {
                int sum = 0;
                String sumStr = barcode.substring(0, barcode.length() - 1);
                String checkNumberStr = barcode.substring(barcode.length() - 1);
                int checkNumber = Integer.parseInt(checkNumberStr);

                int singleBit =0;
                int doubleBit = 0;
                // Digits are weighted from the right end of the data part: bit 0, the digit
                // nearest the check digit, is weighted 3, and the next is weighted 1. For example,
                // data 400638133393 gives 3*(3+3+3+8+6+0) + (9+3+1+3+0+4) = 69 + 20 = 89.
                for (int i = sumStr.length() - 1, bit = 0; i >= 0; i--, bit++) {
                    int code = Integer.parseInt(String.valueOf(sumStr.charAt(i)));
                    if (bit % 2 == 0) {
                        singleBit += code;
                    } else {
                        doubleBit +=code;
                    }
                }

                sum = singleBit*3 + doubleBit;


                int standardCheckNumber = MathUtils.roundUpToTen(sum);
                // The last digit must equal the gap between roundUpToTen(sum) and sum.
                if (standardCheckNumber - sum != checkNumber) {
                    ToastUtils.showResource(2131756857);
                    return null;
                }
            }

            // 提取前缀
            if (barcode.startsWith("2")) {
                return barcode.substring(0, 7);
            } else {
                return barcode;
            }
        } else {
            ToastUtils.showResource(2131756857);

            return null;
        }
    }

    public static int getDisplayWidth(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (isChineseChar(ch)) {
                width += 2; // 中文字符占2个字符的宽度
            } else {
                width += 1; // 其他字符占1个字符的宽度
            }
        }
        return width;
    }

    /**
     * This set is wider than containsChinese's range: CJK punctuation, general punctuation and
     * full-width forms also count as 2 columns, so "ab中，" has a display width of 6.
     */
    public static boolean isChineseChar(char ch) {
        Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(ch);
        return unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
                unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
                unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B ||
                unicodeBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
                unicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS ||
                unicodeBlock == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    /**
     * Returns whole grams. 斤 is 500 g, 司马斤 is 604.796 g and kg is 1000 g, and unmatched units fall
     * back to the kg factor. For example, 1.5 斤 becomes 750, and 2 司马斤 becomes 1209.592, which
     * rounds to 1210.
     */
    public static int toUnitWeightInt(String numberUnit, double weight) {
        Double singleWeight = 0.0;
        if (GoodsItem.NumberUnit.isG(numberUnit) || GoodsItem.NumberUnit.isKe(numberUnit)) {
            singleWeight = weight;
        } else if (GoodsItem.NumberUnit.isJin(numberUnit)) {//X斤	1斤=500克
            singleWeight = MathUtils.multiply2(weight, 500);
        } else if (GoodsItem.NumberUnit.isSiMaJin(numberUnit)) {//X司马斤=0.604796(千克)
            singleWeight = MathUtils.multiply2(weight, 604.796);
        }else if (GoodsItem.NumberUnit.isGeneralKg(numberUnit)) {
            singleWeight = MathUtils.multiply2(weight, 1000);
        }else{//千克
            singleWeight = MathUtils.multiply2(weight, 1000);
        }
        return (int) MathUtils.roundHalfUp(singleWeight, 0);
    }

    /**
     * Each factor is 100000 divided by the grams per unit (100000/500 = 200, 100000/604.796 ≈
     * 165.345). roundWeightUp multiplies by the same factors, so the two undo each other apart
     * from MathUtils rounding. For example, 300 in 斤 gives 1.5.
     */
    public static double roundWeight(String numberUnit, double weight) {
        if (GoodsItem.NumberUnit.isG(numberUnit) || GoodsItem.NumberUnit.isKe(numberUnit)) {//X克
            return MathUtils.divide2(weight, 100000);
        } else if (GoodsItem.NumberUnit.isJin(numberUnit)) {//X斤	1斤=500克
            return MathUtils.divide2(weight, 200);
        } else if (GoodsItem.NumberUnit.isSiMaJin(numberUnit)) {//X司马斤=0.604796(千克)
            return MathUtils.divide2(weight, 165.345);
        } else if (GoodsItem.NumberUnit.isGeneralKg(numberUnit)) {//X千克
            return MathUtils.divide2(weight, 100);
        } else {
            return MathUtils.divide2(weight, 100);
        }
    }


    public static double roundWeightUp(String numberUnit, double weight) {
        if (GoodsItem.NumberUnit.isG(numberUnit) || GoodsItem.NumberUnit.isKe(numberUnit)) {//X克
            return MathUtils.multiply2(weight, 100000);
        } else if (GoodsItem.NumberUnit.isJin(numberUnit)) {//X斤	1斤=500克
            return MathUtils.multiply2(weight, 200);
        } else if (GoodsItem.NumberUnit.isSiMaJin(numberUnit)) {//X司马斤=0.604796(千克)
            return MathUtils.multiply2(weight, 165.345);
        } else if (GoodsItem.NumberUnit.isGeneralKg(numberUnit)) {//X千克
            return MathUtils.multiply2(weight, 100);
        } else {
            return MathUtils.multiply2(weight, 100);
        }
    }

    /**
     * This is the reverse of toUnitWeightInt, from grams to the chosen unit: 750 g in 斤 gives 1.5.
     */
    public static double roundWeightDown(String numberUnit, double weight) {
        if (GoodsItem.NumberUnit.isG(numberUnit) || GoodsItem.NumberUnit.isKe(numberUnit)) {//X克
            return weight;
        } else if (GoodsItem.NumberUnit.isJin(numberUnit)) {//X斤	1斤=500克
            return MathUtils.divide2(weight, 500);
        } else if (GoodsItem.NumberUnit.isSiMaJin(numberUnit)) {//X司马斤=0.604796(千克)
            return MathUtils.divide2(weight, 604.796);
        } else if (GoodsItem.NumberUnit.isGeneralKg(numberUnit)) {//X千克
            return MathUtils.divide2(weight, 1000);
        } else {
            return MathUtils.divide2(weight, 1000);
        }
    }


    /**
     * Never returns null: null or empty input gives an empty list. A type-1 item becomes one new
     * item per option, named "name(option)" and carrying the option's price, so "Tea" with option
     * "hot" at 5 gives "Tea(hot)" at 5. Only the listed fields are copied into each new item. A
     * type-1 item with no options is dropped. Other items are passed through as the same instance.
     */
    public static List<ItemInfo> expandOptionItems(List<ItemInfo> originItemInfos) {
        List<ItemInfo> items = new ArrayList<>();
        if (originItemInfos != null && originItemInfos.size() > 0) {
            for (ItemInfo itemInfo : originItemInfos) {
                if (itemInfo.type == 1) {
                    List<ProjectOption> options = itemInfo.option;
                    if (options != null && options.size() > 0) {
                        for (ProjectOption option : itemInfo.option) {
                            ItemInfo item = new ItemInfo();
                            item.count = itemInfo.count;
                            item.itemId = itemInfo.itemId;
                            item.m_discount = itemInfo.m_discount;
                            item.name = itemInfo.name+"("+option.name+")";
                            item.price = option.price;
                            item.pics = itemInfo.pics;
                            item.type = itemInfo.type;
                            item.unit = itemInfo.unit;
                            items.add(item);
                        }
                    }
                } else {
                    items.add(itemInfo);
                }
            }
        }
        return items;
    }


    public static String formatDoubleDown(double decimal, int scale) {
        // ROUND_DOWN truncates toward zero, and the string always has exactly scale fraction
        // digits, so 1.5 at scale 2 gives "1.50".
        BigDecimal bigDecimal = new BigDecimal(new Double(decimal));
        BigDecimal roundedDecimal = bigDecimal.setScale(scale, BigDecimal.ROUND_DOWN);
        return roundedDecimal.toString();
    }


    /**
     * 按宽度拆分成两个字符串
     */
    public static String[] splitByWidth(String description, int width) {
        String[] ret = new String[2];
        int actualWidth = 0;
        int i = 0;
        // If the whole text never reaches the given width, both entries stay null, and an empty
        // string also yields [null, null]. A width of 0 or less gives ["", whole text].
        for (i = 0; i < description.length(); i++) {
            char ch = description.charAt(i);
            if (isChineseChar(ch)) {
                actualWidth += 2; // 中文字符占2个字符的宽度
            } else {
                actualWidth += 1; // 其他字符占1个字符的宽度
            }
            if (width == actualWidth) {
                ret[0] = description.substring(0, i + 1);
                ret[1] = description.substring(i + 1, description.length());
                break;
            } else if (width < actualWidth) {
                ret[0] = description.substring(0, i < 0 ? 0 : i);
                ret[1] = description.substring(i, description.length());
                break;
            }
        }

        return ret;
    }

    /**
     * 在一个商品列表中找出名称相同的商品
     */
    public static  ItemInfo findItemByName(List<ItemInfo> itemInfos, String goodsName) {
        // A null list or an item with a null name throws. The first exact match wins.
        for (ItemInfo item : itemInfos) {
            if ((item.name).equals(goodsName)) {
                return item;
            }
        }
        return null;
    }

    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress inetAddress = addresses.nextElement();
                    // Returns the first non-loopback IPv4 address in interface enumeration order.
                    // Returns null when there is none or on SocketException.
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();

        }
        return null;
    }

    /**
     * 把文本包装成 multipart/form-data 的请求体，null 当作空串
     */
    @e
    public static RequestBody toFormDataBody(String value) {
        String content = value == null ? "" : value;
        return RequestBody.create(MediaType.c("multipart/form-data"), content);
    }


    public static LocalSmallMchUpgradeInfo getSmallMchUpgradeInfo() {
        String localSmallUpgradeMachInfoStr = CachePreference.INSTANCE.getSmallMchUpgradeInfo();
        if (!TextUtils.isEmpty(localSmallUpgradeMachInfoStr) ){
            return JsonUtil.parseJStr2Object(LocalSmallMchUpgradeInfo.class, localSmallUpgradeMachInfoStr);
        }
        return null;
    }


    /**
     * Only the first element is checked, and every required field must be non-empty.
     */
    public static boolean hasAliAppid(List<AppidItem> items) {
        return items!=null&&items.size()>0&&
                !TextUtils.isEmpty(items.get(0).aliAppid)
                &&!TextUtils.isEmpty(items.get(0).note1)
                &&!TextUtils.isEmpty(items.get(0).note2);
    }

    public static boolean hasWeChatAppid(List<AppidItem> items) {
        return items!=null&&items.size()>0&&
                !TextUtils.isEmpty(items.get(0).weAppid)
                &&!TextUtils.isEmpty(items.get(0).weMchid)
                &&!TextUtils.isEmpty(items.get(0).weSubMchid)
                &&!TextUtils.isEmpty(items.get(0).note3);
    }

    /**
     * The cache key is uid + aid + a fixed suffix, and loadBillingRecordCache receives the same
     * uid and aid. Only the first record whose id matches is removed.
     */
    public static boolean removeBillingRecord(String uid, String aid, BillingRecord  billingRecord) {
        final String billingRecordCache = uid + aid + "billing_record_2021_1_6";
        CacheBillingRecord cacheBillingRecord = loadBillingRecordCache(uid,aid);
        if (cacheBillingRecord != null && cacheBillingRecord.billingRecordList != null) {
            // Removal goes through the iterator so the list can shrink mid-loop without a
            // ConcurrentModificationException.
            Iterator<BillingRecord> iterator = cacheBillingRecord.billingRecordList.iterator();
            while (iterator.hasNext()){
                BillingRecord br = iterator.next();
                // A record in the cache with a null id throws here, and so does a null
                // billingRecord argument.
                if (br.id.equals(billingRecord.id)) {
                    iterator.remove();

                    String cacheBillingRecordStr = JsonUtil.parseObject2Str(cacheBillingRecord);
                    CachePreference.INSTANCE.setString(billingRecordCache, cacheBillingRecordStr);

                    return true;
                }
            }

        } else {
            cacheBillingRecord = new CacheBillingRecord();
            cacheBillingRecord.billingRecordList = new ArrayList<>();
        }

        // The cache is rewritten even when nothing matched. When no cache existed, an empty list
        // is stored, and false is returned.
        String cacheBillingRecordStr = JsonUtil.parseObject2Str(cacheBillingRecord);
        CachePreference.INSTANCE.setString(billingRecordCache, cacheBillingRecordStr);
        return false;
    }
}
