/*
 * Marks the command classes in this package as a shared subtype of Command2.
 */
package command;

public abstract class BaseCommand extends Command2 {
}
