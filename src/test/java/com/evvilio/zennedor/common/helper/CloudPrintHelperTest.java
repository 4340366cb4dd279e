/*
 * Sends print jobs through the CloudPrintHelper singleton to a NetworkPrinterStandIn on loopback
 * and compares the bytes it receives with what was queued. A job carries one dataBuffer or a
 * dataBufferList of chunks, plus an orderId and a consumer; a CompletableFuture as the consumer
 * shows whether, and with which id, the order is reported printed. The checks wait with timeouts
 * on the receiver and on the future instead of assuming anything has arrived when print returns.
 */
package com.evvilio.zennedor.common.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.zennedor.model.PmPrintReceipt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import app.print.escpos.Printer58;
import stubs.devices.NetworkPrinterStandIn;

/**
 * The network-printer job: a ticket goes over raw TCP to the printer at the address the setting
 * gives (here the loopback stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class CloudPrintHelperTest {

    @Test
    public void ticketReachesTheNetworkPrinterAndTheOrderIsMarkedPrinted() throws Exception {
        // The ticket bytes come from the ESC/POS Printer58 buffer after one text line and a cut,
        // so the job looks like a real ticket.
        Printer58 printer = new Printer58(255, 380);
        printer.print("合计 12.50\n");
        printer.cut();
        byte[] ticket = printer.getBuffer();

        // Port 0 lets the receiver take any free port, read back through port().
        try (NetworkPrinterStandIn lanPrinter = new NetworkPrinterStandIn(0)) {
            CompletableFuture<String> printed = new CompletableFuture<>();
            PrintContentParam param = new PrintContentParam();
            param.dataBuffer = ticket;
            param.orderId = "SO-1";
            // The consumer completes the future with whatever id the helper reports.
            param.consumer = printed::complete;

            CloudPrintHelper.getInstance().print(lanPrinter.host(), lanPrinter.port(), param);

            // The received job must match the ticket byte for byte, with nothing added or dropped.
            assertArrayEquals(ticket, lanPrinter.awaitJob(1, 5, TimeUnit.SECONDS));
            // Times out unless the consumer is called with the order id after the send.
            assertEquals("SO-1", printed.get(5, TimeUnit.SECONDS));
        }
    }

    @Test
    public void chunkedJobIsSentInOrder() throws Exception {
        try (NetworkPrinterStandIn lanPrinter = new NetworkPrinterStandIn(0)) {
            PrintContentParam param = new PrintContentParam();
            // Two chunks, {1, 2} then {3}, with the other DataBuffer fields null.
            param.dataBufferList = Arrays.asList(
                    new PmPrintReceipt.DataBuffer(new byte[]{1, 2}, null, null),
                    new PmPrintReceipt.DataBuffer(new byte[]{3}, null, null));

            CloudPrintHelper.getInstance().print(lanPrinter.host(), lanPrinter.port(), param);

            // The chunks arrive as one job in list order, so the receiver sees 1, 2, 3.
            assertArrayEquals(new byte[]{1, 2, 3}, lanPrinter.awaitJob(1, 5, TimeUnit.SECONDS));
        }
    }

    @Test
    public void unreachablePrinterDoesNotMarkTheOrderPrinted() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket at once leaves a port nothing listens on, so the
        // connection below is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        CompletableFuture<String> printed = new CompletableFuture<>();
        PrintContentParam param = new PrintContentParam();
        param.dataBuffer = new byte[]{0x1B, 0x40};
        param.orderId = "SO-2";
        param.consumer = printed::complete;

        // This job goes to loopback at the closed port and cannot be delivered.
        CloudPrintHelper.getInstance().print(java.net.InetAddress.getLoopbackAddress().getHostAddress(), closedPort, param);
        // a later job on the same queue runs only after the failed one is done
        try (NetworkPrinterStandIn lanPrinter = new NetworkPrinterStandIn(0)) {
            PrintContentParam next = new PrintContentParam();
            next.dataBuffer = new byte[]{9};
            CloudPrintHelper.getInstance().print(lanPrinter.host(), lanPrinter.port(), next);
            // Waiting up to 15 seconds for this later job gives the failed one time to finish
            // first.
            lanPrinter.awaitJob(1, 15, TimeUnit.SECONDS);
        }
        // getNow(null) returning null means the consumer was never called for SO-2.
        assertNull(printed.getNow(null));
    }
}
