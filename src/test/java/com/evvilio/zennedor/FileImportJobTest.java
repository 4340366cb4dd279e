package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * File import entry points: a CSV order file opened from another app (ACTION_VIEW) while signed
 * in reaches the AI document parse page with that file; a picture picked from the album is cropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class FileImportJobTest {

    Start start;

    String screen() {
        return start.current().getClass().getSimpleName();
    }

    @Test
    public void csvOpenedFromAnotherAppReachesDocumentParse() throws Exception {
        openedFromAnotherApp("13800006401", "鲜果超市订单.csv", "客户,商品,数量\n鲜果超市,红富士苹果,3\n",
                "text/csv", "LoadCsvActivity");
    }

    /** An HTML order file opened from another app (VIEW text/html) reaches the AI document parse page with that file. */
    @Test
    public void htmlOpenedFromAnotherAppReachesDocumentParse() throws Exception {
        openedFromAnotherApp("13800006402", "鲜果超市订单.html",
                "<html><body><table><tr><td>鲜果超市</td><td>红富士苹果</td><td>3</td></tr></table></body></html>",
                "text/html", "LoadHtmlActivity");
    }

    /**
     * The CSV's client 鲜果超市 also has a fixed-parse card (固定解析) without a remark: the file
     * opened from another app, billed to the picked 鲜果超市, is parsed and reaches the AI checkout.
     */
    @Test
    public void csvNamingFixedParseClientWithoutRemarkIsParsed() throws Exception {
        start = Start.signedIn("13994360003", 1008, 30);
        String aid = com.evvilio.zennedor.common.preference.PlatformPreference.INSTANCE.getMemberCard().getAid();
        stubs.backend.BackendStore store = stubs.backend.PlatformBackend.get().store;
        store.seedAiAgent(AiBillingJobTest.ORDER_AGENT_ID, "开单解析", "把订单文本解析为订单列表", "qwen-plus");
        store.seedClient(aid, "鲜果超市");
        store.seedClient(aid, StockJobTest.client("鲜果超市", 9, null));
        openFile("鲜果超市订单.csv", "客户,商品,数量\n鲜果超市,红富士苹果,3\n", "text/csv", "LoadCsvActivity");
        start.act("tap:select_client");
        start.act("tap:text=鲜果超市");
        assertEquals("DocumentAiParseTextActivity", screen());
        start.act("tap:submit");
        assertEquals("IBAiCheckoutActivity", screen());
    }

    /** Opens that file from another app (VIEW of that type) into the screen named and checks it reaches the AI document parse page with it. */
    void openedFromAnotherApp(String phone, String name, String content, String type, String activity) throws Exception {
        start = Start.signedIn(phone, 1008, 30);
        openFile(name, content, type, activity);
    }

    /** As openedFromAnotherApp, signed in already. */
    void openFile(String name, String content, String type, String activity) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        Intent view = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(file), type)
                .setComponent(new ComponentName(app, "com.evvilio.zennedor.ui.activity." + activity));
        ExcelImportJobTest.allowAllFilesAccess();
        start.open(view);
        start.act("tap:button1"); // OK on the storage permission notice
        assertEquals("DocumentAiParseTextActivity", screen());
        String fileName = ((TextView) start.find("filename")).getText().toString();
        assertTrue(fileName, fileName.contains(name));
    }

    /**
     * Batch export of sort data (批量导出) from the data import/export screen: a client's sort order
     * of today, picked by client, billing dates and unit (斤), is written to an Excel sheet, its
     * quantity in 斤.
     */
    @Test
    public void sortDataOfPickedClientBatchExportedToExcel() throws Exception {
        start = Start.signedIn("13951000002", 1008);
        ReportJobTest.clearExports("批量分拣数据_");
        JsonObject order = PrintingJobTest.seedSortOrder("鲜果超市", "红富士苹果");
        start.act("tab:shop_tab");
        start.act("tap:text=Data import and export");
        assertEquals("DataImportExportActivity", screen());
        start.act("tap:btnBatchExportSortData");
        assertEquals("BatchExportSortDataActivity", screen());
        start.act("tap:customer");
        assertEquals("CheckedClientActivity", screen());
        start.act("tap:checkbox");
        start.act("tap:confirm_button");
        assertEquals("鲜果超市", ((TextView) start.find("customerName")).getText().toString());
        start.act("tap:text=斤");
        ReportJobTest.pickTodayAt(start, "startContainer", 0, 0);
        ReportJobTest.pickTodayAt(start, "endContainer", 23, 59);
        start.act("tap:export");
        start.act("tap:button1");
        String sheet = ReportJobTest.exportedSheet("批量分拣数据_");
        System.out.println("SHEET " + sheet);
        assertTrue(sheet, sheet.contains("单据日期|客户编号|商品编号|数量|仓库|\n"));
        // the one sort line of 3000 g, in 斤, dated by the order's billing day
        String day = new java.text.SimpleDateFormat("yyyy年MM月dd日", java.util.Locale.CHINA).format(new java.util.Date(order.get("finish_time").getAsLong() * 1000));
        assertTrue(sheet, sheet.contains("\n" + day + "|||6|"));
    }

    /**
     * Goods edit → the picture slot → 从手机相册选择: the album's image goes to the crop screen
     * (CropActivity through UCrop), whose square crop the edit screen shows in the slot.
     */
    @Test
    public void goodsPictureFromAlbumIsCroppedSquare() throws Exception {
        start = Start.signedIn("13979000002", 1008);
        GoodsJobTest.seedCabbage();
        start.act("tab:list_tab");
        start.act("tap:" + GoodsJobTest.MENU_GOODS);
        start.act("tap:text=白菜");
        start.act("tap:edit_goods");
        assertEquals("EditGoodsActivity", screen());
        android.view.ViewGroup pictures = (android.view.ViewGroup) start.find("pictures_container");
        assertEquals(1, pictures.getChildCount()); // the blank slot
        android.widget.ImageView slot = pictures.getChildAt(0).findViewById(R.id.image);
        start.tap(slot);
        start.act("tap:text=从手机相册选择");
        // the album answers the pick with a 300 x 200 picture
        android.app.Activity edit = start.current();
        Intent pick = answerPick(edit, picture(edit, "album.png", 300, 200));
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        start.act("wait:500");
        assertEquals("CropActivity", screen());
        start.act("tap:done_btn");
        start.act("wait:1000");
        assertEquals("EditGoodsActivity", screen());
        // the slot holds the compressed crop, 200 x 200, and a blank slot follows it
        assertEquals(2, pictures.getChildCount());
        File shown = new File(((com.evvilio.network.param.OSSUploadFileInfo) slot.getTag()).localPath);
        android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(shown.getPath(), bounds);
        assertEquals(200, bounds.outWidth);
        assertEquals(200, bounds.outHeight);
        // the crop itself is dropped once compressed
        assertTrue(!new File(edit.getCacheDir(), "cropImage.jpg").exists());
    }

    /** A green PNG picture of that size, written to the app's cache directory. */
    static File picture(android.content.Context context, String name, int width, int height) throws java.io.IOException {
        File file = new File(context.getCacheDir(), name);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.GREEN);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Answers the image pick the activity started for a result with that file, as the picker app does; the pick's intent. */
    static Intent answerPick(android.app.Activity activity, File file) {
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return pick;
    }

    /**
     * A purchase-order PDF opened from another app (VIEW application/pdf) by a clerk whose card has
     * PDF recognition paid: its goods line, billed to the picked client, is posted as a sort order.
     */
    @Test
    public void purchaseOrderPdfOpenedFromAnotherAppIsBilled() throws Exception {
        String[] merchant = new String[1];
        long[] apple = new long[1];
        start = PoultryBillingJobTest.signedInStaff("13981000001", 1008, aid -> {
            stubs.backend.BackendStore store = stubs.backend.PlatformBackend.get().store;
            // the card's paid period with the PDF-recognition bit (16) set
            store.setCardState(aid, System.currentTimeMillis() / 1000 + 30 * 86400L, 16);
            apple[0] = store.seedGoods(aid, "水果", "Apple", "kg", 8);
            store.seedClient(aid, "鲜果超市");
            merchant[0] = aid;
        });
        long tomorrow = System.currentTimeMillis() + 86400000L;
        start.open(pdfView(purchaseOrderPdf(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date(tomorrow)))));
        assertEquals("IntelliRecognizeActivity", screen());
        assertEquals("1", ((TextView) start.find("textOrderCount")).getText().toString());
        start.act("tap:view_client");
        assertEquals("SelectClientXActivity", screen());
        // it loads the clients 50 ms after it opens (postDelayed)
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        start.act("wait:500");
        start.act("tap:text=鲜果超市");
        assertEquals("鲜果超市", ((TextView) start.find("textUsername")).getText().toString());
        start.act("tap:button_submit");
        assertEquals("IntelliRecognizeBillingActivity", screen());
        assertEquals("Apple[kg]", ((TextView) start.find("tv_name")).getText().toString());
        start.act("tap:confirm");
        assertEquals("MainActivity", screen());
        java.util.List<JsonObject> orders = stubs.backend.PlatformBackend.get().store.ordersOf(merchant[0]);
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0);
        assertEquals("鲜果超市", order.get("name").getAsString());
        assertEquals("PO4500123", order.getAsJsonObject("customer_info").get("gzh_appid").getAsString());
        // delivered on the PDF's delivery day
        String day = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.CHINA).format(new java.util.Date(order.getAsJsonObject("delivery_time").get("time2").getAsLong() * 1000));
        assertEquals(new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.CHINA).format(new java.util.Date(tomorrow)), day);
        // the one line: 3 kg (3000 g) of the merchant's Apple
        assertEquals(1, order.getAsJsonArray("sorted_list").size());
        JsonObject line = order.getAsJsonArray("sorted_list").get(0).getAsJsonObject();
        assertEquals(apple[0], line.get("gid").getAsLong());
        assertEquals(3000, line.get("order_net").getAsInt());
        assertEquals("kg", line.get("unit").getAsString());
    }

    /** A clerk whose paid card lacks the PDF-recognition bit is turned away from an opened PDF to Welcome (and so Main). */
    @Test
    public void pdfOpenedWithoutPdfRecognitionBitIsRefused() throws Exception {
        start = PoultryBillingJobTest.signedInStaff("13981000002", 1008, aid -> { });
        start.open(pdfView(purchaseOrderPdf("2026-01-01")));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tips_aidvisual_disies),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // LoadPdf finished; Welcome, signed in, goes on to Main
        assertEquals("MainActivity", screen());
    }

    /** The VIEW intent another app sends for a PDF file, aimed at LoadPdfActivity. */
    static Intent pdfView(File pdf) {
        return new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(pdf), "application/pdf")
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), "com.evvilio.zennedor.ui.activity.LoadPdfActivity"));
    }

    /**
     * Writes (with PDFBox) a one-page purchase order PO4500123 of that delivery date whose table
     * (Description, Qty, Unit) holds the line Apple, 3, kg.
     */
    static File purchaseOrderPdf(String deliveryDate) throws java.io.IOException {
        android.app.Application app = RuntimeEnvironment.getApplication();
        File pdf = new File(app.getFilesDir(), "po.pdf");
        com.tom_roush.pdfbox.android.PDFBoxResourceLoader.init(app);
        // x, baseline y (from the bottom), text
        String[][] lines = {{"50", "742", "PURCHASE ORDER"}, {"50", "710", "PO No.: PO4500123"},
                {"50", "690", "Delivery Date: " + deliveryDate},
                {"50", "650", "Description"}, {"150", "650", "Qty"}, {"250", "650", "Unit"},
                {"50", "630", "Apple"}, {"150", "630", "3"}, {"250", "630", "kg"},
                {"50", "560", "Thank you"}};
        try (com.tom_roush.pdfbox.pdmodel.PDDocument doc = new com.tom_roush.pdfbox.pdmodel.PDDocument()) {
            com.tom_roush.pdfbox.pdmodel.PDPage page = new com.tom_roush.pdfbox.pdmodel.PDPage();
            doc.addPage(page);
            try (com.tom_roush.pdfbox.pdmodel.PDPageContentStream text = new com.tom_roush.pdfbox.pdmodel.PDPageContentStream(doc, page)) {
                text.setFont(com.tom_roush.pdfbox.pdmodel.font.PDType1Font.HELVETICA, 12);
                for (String[] line : lines) {
                    text.beginText();
                    text.newLineAtOffset(Float.parseFloat(line[0]), Float.parseFloat(line[1]));
                    text.showText(line[2]);
                    text.endText();
                }
            }
            doc.save(pdf);
        }
        return pdf;
    }
}
