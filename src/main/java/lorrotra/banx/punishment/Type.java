/*
 * Lists the four punishment kinds this plugin records.
 */
package lorrotra.banx.punishment;

public enum Type
{
    BAN, MUTE, WARN, KICK;
}
