package device.printer.command;

/**
 * A printer command: the bytes to send, and how a reply is read back into a result.
 */
public abstract class Command {

    public abstract byte[] getCommandBytes();

    public abstract CommandResult parseResult(long uuid, byte[] data);
}
