/*
 * Holds the single flag that OkCommand.decode sets from whether any reply arrived.
 */
package printer.wifi;

import command.Response;

import java.io.Serializable;

public class OkResponse extends Response implements Serializable {
    private boolean ok;

    public boolean getOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }
}
