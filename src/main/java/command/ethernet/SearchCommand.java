/*
 * Builds the four-byte search request 'B', '[', ']', 'G' and turns a reply of semicolon-separated
 * KEY:VALUE text into a SearchResponse. UdpConnection sends the request and passes everything
 * collected during its wait window to decode.
 */
package command.ethernet;

import com.gprinter.utils.Logger;

import command.BaseCommand;
import command.Response;

import java.util.HashMap;
import java.util.Map;

public class SearchCommand extends BaseCommand {

    @Override
    public byte[] buildCommand() {
        byte[] ret = new byte[4];

        ret[0] = 'B';
        ret[1] = '[';
        ret[2] = ']';
        ret[3] = 'G';
        return ret;
    }

    @Override
    protected Map<String, String> parseResponse(byte[] buffer) {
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

    /**
     * cmdId is not consulted; only the buffer decides the result, so null or empty input gives
     * null.
     */
    @Override
    public Response decode(long cmdId, byte[] buffer) {
        try {
            Map<String, String> ret = parseResponse(buffer);
            if (ret != null) {
                SearchResponse response = new SearchResponse();
                response.setId(ret.get("ID"));
                response.setDeviceName(ret.get("DEVICENAME"));
                response.setVersion(ret.get("VER"));
                response.setMfc(ret.get("MFC"));
                response.setSn(ret.get("SN"));

                String mac = ret.get("MAC");

                // Spaces are removed and the first twelve characters are regrouped in pairs, so
                // "00 11 22 33 44 55" becomes "00-11-22-33-44-55". A missing key or a shorter
                // value throws and the catch returns null.
                mac = mac.replace(" ", "");
                byte[] macBytes = new byte[]{(byte) mac.charAt(0), (byte) mac.charAt(1), '-', (byte) mac.charAt(2), (byte) mac.charAt(3), '-',
                        (byte) mac.charAt(4), (byte) mac.charAt(5), '-', (byte) mac.charAt(6), (byte) mac.charAt(7), '-', (byte) mac.charAt(8), (byte) mac.charAt(9),
                        '-', (byte) mac.charAt(10), (byte) mac.charAt(11)};
                response.setMac(new String(macBytes));

                // DHCP is on only for the exact value "Enable"; a missing DHCP key throws and
                // leads to null.
                response.setDhcp(ret.get("DHCP").equals("Enable"));
                response.setDhcpTimeout(ret.get("DTIMEOUT"));
                response.setIp(ret.get("IP"));
                response.setNetmask(ret.get("SUBNETWORK"));
                response.setGateway(ret.get("GATEWAY"));
                // A missing or non-numeric PRNPORT throws NumberFormatException, so the whole
                // reply gives null.
                response.setPrinterPort(Integer.valueOf(ret.get("PRNPORT")));

                Logger.log("返回参数解析", response.toString());
                return response;
            } else {
                return null;
            }
        }   catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
}
