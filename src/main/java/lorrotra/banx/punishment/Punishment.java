/*
 * Holds one punishment record and renders it as chat text from configured line templates. Each of
 * the three message builders copies a template list from Config, replaces ${...} placeholders line
 * by line with the record's dates, reason, URL and a type word, joins the lines with newlines and
 * translates '&' color codes. When no template exists, the result is an empty string.
 */
package lorrotra.banx.punishment;

import lorrotra.banx.Config;
import lorrotra.banx.Main;

import java.util.ArrayList;
import java.util.regex.Matcher;

import org.bukkit.ChatColor;

public class Punishment
{
    /* Punishment data */
    private Type type;
    private String source;
    private String reason;

    /* Timestamp */
    private Long issued;

    /**
     * Stored and returned only; none of the message builders here reads it.
     */
    private int silenceLevel;

    // not known by public
    private boolean anonymous;

    // When they are unbanned / unmuted
    private long lifted;

    // The date the punishment expires
    private long expiration;

    public Punishment(Type type, String source, String reason, int silenceLevel, boolean anonymous)
    {
        // issue the punishment with the current time, 0 expiration and 0 lifted since its still active
        this(type, source, reason, silenceLevel, anonymous, System.currentTimeMillis(), 0, 0);
    }

    /**
     * Lifted 0 means not lifted and expiration 0 means no expiry, as isExpired and the "Never"
     * text assume.
     */
    public Punishment(Type type, String source, String reason, int silenceLevel, boolean anonymous,
                      long issued, long expiration, long lifted)
    {
        this.type = type;
        this.source = source;
        this.reason = reason;

        this.silenceLevel = silenceLevel;

        this.anonymous = anonymous;

        this.issued = issued;

        this.expiration = expiration;
        this.lifted = lifted;
    }

    public Type getType() { return type; }
    public String getSource() { return source; }
    public String getReason() { return reason; }
    public long getIssued() { return issued; }
    public int getSilenceLevel() { return silenceLevel; }
    public boolean isAnonymous() { return anonymous; }
    public long getLifted() { return lifted; }
    public long getExpiration() { return expiration; }

    /**
     * An expiration of 0 never expires; e.g. expiration 1000 at current time 2000 is expired,
     * while 3000 is not yet.
     */
    public boolean isExpired() { return expiration > 0 && expiration < System.currentTimeMillis(); }

    public String getPunishMessage()
    {
        String message = "";

        // Templates are looked up by the lower-cased type name, e.g. "ban" for Type.BAN.
        if (Config.globalPunish.get(this.getType().toString().toLowerCase()) != null)
        {
            // copy the global string list
            ArrayList<String> lines = new ArrayList<>(Config.globalPunish.get(this.getType().toString().toLowerCase()));

            // Example: the line "&c${type}: ${reason}, until ${expire}" for a MUTE with reason
            // "spam" and expiration 0 becomes "&cmuted: spam, until Never" before color
            // translation.
            for (int i = 0; i < lines.size(); i++)
            {
                // ${date} and ${issued} both give the issue time formatted by Config.dateFormat.
                lines.set(i, lines.get(i).replaceAll("\\$\\{date}", Config.dateFormat.format(this.issued)));
                lines.set(i, lines.get(i).replaceAll("\\$\\{issued}", Config.dateFormat.format(this.issued)));

                // The reason is quoted, so "$" or "\" inside it stay plain text.
                lines.set(i, lines.get(i).replaceAll("\\$\\{reason}", Matcher.quoteReplacement(this.reason)));

                lines.set(i, lines.get(i).replaceAll("\\$\\{url}", (String) Config.settings.get("url")));

                lines.set(i, lines.get(i).replaceAll("\\$\\{expire}", this.expiration > 0 ? Config.dateFormat.format(this.expiration) : "Never"));
                lines.set(i, lines.get(i).replaceAll("\\$\\{expiration}", this.expiration > 0 ? Config.dateFormat.format(this.expiration) : "Never"));

                // The type word is computed only when a line asks for it; the switch covers each
                // of the four types.
                if (lines.get(i).contains("${type}") || lines.get(i).contains("${punishment}"))
                {
                    String word = null;
                    switch (this.getType())
                    {
                        case BAN:
                            word = "banned";
                            break;
                        case KICK:
                            word = "kicked";
                            break;
                        case MUTE:
                            word = "muted";
                            break;
                        case WARN:
                            word = "warned";
                            break;
                    }

                    lines.set(i, lines.get(i).replaceAll("\\$\\{type}", word));
                    lines.set(i, lines.get(i).replaceAll("\\$\\{punishment}", word));
                }

                message += lines.get(i);
                // no newline on the last line
                if (i < lines.size()-1)
                    message+="\n";
            }
        }

        // An '&' followed by a color code becomes the section-sign code Bukkit uses, e.g. "&c"
        // gives red.
        return ChatColor.translateAlternateColorCodes('&', message);
    }
    
    /**
     * Builds the lift text from the Config.globalUnPunish template; only reason, url and type are
     * filled in.
     */
    public String getUnPunishMessage()
    {
        String message = "";
    
        // Same lookup as getPunishMessage but in Config.globalUnPunish; a missing template gives
        // an empty string.
        if (Config.globalUnPunish.get(this.getType().toString().toLowerCase()) != null)
        {
            // copy the global string list
            ArrayList<String> lines = new ArrayList<>(Config.globalUnPunish.get(this.getType().toString().toLowerCase()));
        
            for (int i = 0; i < lines.size(); i++)
            {
                lines.set(i, lines.get(i).replaceAll("\\$\\{reason}", Matcher.quoteReplacement(this.getReason())));
                lines.set(i, lines.get(i).replaceAll("\\$\\{url}", (String) Config.settings.get("url")));
            
                if (lines.get(i).contains("${type}") || lines.get(i).contains("${punishment}"))
                {
                    String word = null;
                    switch (this.getType())
                    {
                        case BAN:
                            word = "banned";
                            break;
                        case KICK:
                            word = "kicked";
                            break;
                        case MUTE:
                            word = "muted";
                            break;
                        case WARN:
                            word = "warned";
                            break;
                    }
    
                    // Prefixes "un", so BAN yields "unbanned" and KICK yields "unkicked".
                    lines.set(i, lines.get(i).replaceAll("\\$\\{type}", "un"+word));
                    lines.set(i, lines.get(i).replaceAll("\\$\\{punishment}", "un"+word));
                }
            
                message += lines.get(i);
                // no newline on the last line
                if (i < lines.size()-1)
                    message+="\n";
            }
        }
    
        return ChatColor.translateAlternateColorCodes('&', message);
    }

    /**
     * commandKey picks the Config.user template directly; PlayerData passes "ban", "tempban",
     * "kick", "mute", "tempmute", "warn" or "tempwarn".
     */
    public String getUserMessage(String commandKey)
    {
        String message = "";

        // Unlike the other two builders, this one also fills ${source}, and it logs when the key
        // has no template.
        if (Config.user.get(commandKey) != null)
        {
            // copy the user config string list
            ArrayList<String> lines = new ArrayList<>(Config.user.get(commandKey));

            for (int i = 0; i < lines.size(); i++)
            {
                lines.set(i, lines.get(i).replaceAll("\\$\\{date}", Config.dateFormat.format(this.getIssued())));
                lines.set(i, lines.get(i).replaceAll("\\$\\{issued}", Config.dateFormat.format(this.getIssued())));

                lines.set(i, lines.get(i).replaceAll("\\$\\{reason}", Matcher.quoteReplacement(getReason())));

                // An anonymous record shows the player "anonymous" in place of the issuer.
                lines.set(i, lines.get(i).replaceAll("\\$\\{source}", this.isAnonymous() ? "anonymous" : this.getSource()));

                lines.set(i, lines.get(i).replaceAll("\\$\\{url}", (String) Config.settings.get("url")));
    
                lines.set(i, lines.get(i).replaceAll("\\$\\{expire}", this.expiration > 0 ? Config.dateFormat.format(this.expiration) : "Never"));
                lines.set(i, lines.get(i).replaceAll("\\$\\{expiration}", this.expiration > 0 ? Config.dateFormat.format(this.expiration) : "Never"));
    
                if (lines.get(i).contains("${type}") || lines.get(i).contains("${punishment}"))
                {
                    String word = null;
                    switch (this.getType())
                    {
                        case BAN:
                            word = "banned";
                            break;
                        case KICK:
                            word = "kicked";
                            break;
                        case MUTE:
                            word = "muted";
                            break;
                        case WARN:
                            word = "warned";
                            break;
                    }
                    
                    lines.set(i, lines.get(i).replaceAll("\\$\\{type}", word));
                    lines.set(i, lines.get(i).replaceAll("\\$\\{punishment}", word));
                }

                message += lines.get(i);

                if (i < lines.size()-1)
                    message+="\n";

                // isn't null
                Main.Print("Message" + i + ": "+ lines.get(i));
            }
        }
        else
            Main.Print("is null...!");

        return ChatColor.translateAlternateColorCodes('&', message);
    }

}
