/*
 * Defines the base contract for a printer link. Subclasses assign the protected input and output
 * streams when they connect. Callers then send commands, raw bytes, images and label files, or
 * poll status and model, through the overridable methods. Every method here is a default that does
 * nothing and reports failure with false, -1, null or an empty string, so a subclass overrides
 * only the operations its transport supports.
 */
package app.printer.ble;

import android.graphics.Bitmap;

import command.Callback;
import app.printer.command.PrinterCommand;
import command.ethernet.SearchResponse;

import com.gprinter.utils.Command;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public abstract class PrinterConnection{
    String tag=PrinterConnection.class.getSimpleName();
    /**
     * Left null until a subclass opens its transport. The synchronized getters share the instance
     * monitor with synchronized subclass methods such as open, close and writeBytes, so a getter
     * waits while one of those runs.
     */
    protected InputStream inputStream;
    protected OutputStream outputStream;
    public synchronized InputStream getInputStream(){
        return inputStream;
    }
    public synchronized OutputStream getOutputStream(){
        return outputStream;
    }
    public int read(byte[] buffer) throws IOException{
        return 0;
    }
    public static void init() {
    }
    public String queryModel(Command command) throws IOException{
        return "";
    }
    public void setPacketSize(int packetSize){}
    public void setResponseListener(PrinterCommand.ResponseListener<SearchResponse> listener){}
    public void sendCommand(PrinterCommand command,Callback callBack,long time) throws IOException{}
    public boolean printBitmap(Bitmap bitmap, int printWidth, boolean cutter, boolean is200dpi, boolean compression, int cutHeight) throws Exception {
        return false;
    }
    public  boolean checkDevice(SearchResponse response)throws IOException{
        return false;
    }
    public boolean printImage(File file,int printWidth) throws Exception {
        return false;
    }
    public boolean printLabelFile(File file, int printWidth, int gap, boolean cutter, boolean is200dpi, boolean compression, int cutHeight) throws Exception {
        return false;
    }
    public boolean writeVector(Vector<Byte> data)throws IOException {
        return false;
    }
    /**
     * -1 is the "no answer" value, which SerialConnection also returns when a status query gets no
     * reply within its wait.
     */
    public int queryStatus(Command command)throws IOException {
        return -1;
    }
    public Command getCommand(){return null;}
    public boolean printGapLabelFile(File file, int printWidth, int gap, boolean cutter, boolean is200dpi, boolean compression, int cutHeight) throws Exception {
        return false;
    }
    public boolean writeBytes(byte[] bytes) throws IOException {
        return false;
    }
    public void setCommand(Command command){}
    public boolean isPrinterReady(){return false;}
    public byte[] readAvailable() throws IOException{return null;}
    public int readStatus()throws IOException{ return -1;}
    public com.gprinter.bean.a getDevice(){return null;}
    public byte[] readResponse()throws IOException{return null;}
    public boolean open(){
        return false;
    }
    /**
     * Shutdown connection
     */
    public synchronized boolean close() {
        return false;
    }
}
