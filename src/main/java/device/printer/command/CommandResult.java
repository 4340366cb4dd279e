package device.printer.command;

/**
 * Base type for the result a command reads from the printer's reply.
 */
public abstract class CommandResult {
}
