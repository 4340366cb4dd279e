/*
 * Base type for commands: subclasses provide the request bytes through buildCommand and may
 * override decode to turn reply bytes into a Response. It also stores a listener and a response
 * timeout for callers, and gives helpers to convert a Vector of bytes and to split a reply of the
 * form KEY:VALUE;KEY:VALUE into a map.
 */
package command;

import com.gprinter.utils.HexUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public abstract class Command2 {

    public interface ResponseListener<K extends Response> {
        void onResponse(Command2 command, K response);
    }

    private ResponseListener responseListener;

    public void setResponseListener(ResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    public ResponseListener getResponseListener() {
        return responseListener;
    }

    /**
     * Defaults to 500; this class only stores and returns it.
     */
    private int responseTimeout = 500;

    public int getResponseTimeout() {
        return responseTimeout;
    }

    public abstract byte[] buildCommand();

    /**
     * Returns null unless a subclass overrides it, so commands without their own decode give no
     * result.
     */
    public Response decode(long cmdId, byte[] buffer) {

        return null;
    }

    private long uuid;



    /**
     * Rebuilds the request on each call and renders it as hex.
     */
    @Override
    public String toString() {
        byte[] command = buildCommand();
        return HexUtils.toHexString(command);
    }

    /**
     * A null or empty vector gives an empty array instead of null.
     */
    public byte[] vectorToBytes(Vector<Byte> vector){
        if(vector == null || vector.size() < 1){
            return new byte[0];
        }
        byte[] ret = new byte[vector.size()];

        for (int i =0; i < vector.size(); i++){
            ret[i] = vector.get(i).byteValue();
        }
        return ret;
    }

    protected Map<String,String> parseResponse(byte[] buffer){
        if(buffer == null || buffer.length < 1)
            return  null;

        String responseStrings = new String(buffer);
        String[] kvPairs = responseStrings.split(";");
        Map<String, String> kvMap = new HashMap<>();

        for (String kvString: kvPairs) {
            if(kvString.isEmpty()){
                continue;
            }
            String[] fields = kvString.split(":");
            if (fields.length >= 2) {
                kvMap.put(fields[0], fields[1]);
            }
        }
        return kvMap;
    }

    public void setResponseTimeout(int responseTimeout) {
        this.responseTimeout = responseTimeout;
    }
}
