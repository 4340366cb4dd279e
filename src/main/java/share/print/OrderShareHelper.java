package share.print;

import com.evvilio.zennedor.model.PmData;

import java.util.List;

/**
 * Prints order data through ShareDataHelper; sharePrintData first fills in the account (aid) and
 * stall (mchId) that a data item lacks, so its print template is looked up for that stall.
 */
public class OrderShareHelper {

    public static void sharePrintData(String aid, Long mchId, List<PmData> list) {
        for (PmData data : list) {
            if (data.aid == null) {
                data.aid = aid;
            }
            if (data.mchId == null) {
                data.mchId = mchId;
            }
        }
        ShareDataHelper.sharePrintData(list, false);
    }

    public static void print(List<PmData> list, boolean printerNeeded) {
        ShareDataHelper.sharePrintData(list, printerNeeded);
    }
}
