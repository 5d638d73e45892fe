// Stand-in for the darks-log library (not served here): formats a line by its pattern. Known:
// %d{date format}, %p level, %f logger name, %m message, %n line end; other text is kept.
package darks.log.layout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternLayout {

    private static final Pattern TOKEN = Pattern.compile("%d\\{([^}]*)\\}|%([pfmn])");
    private String pattern = "%m%n";

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String format(String level, String name, Object msg) {
        StringBuffer sb = new StringBuffer();
        Matcher m = TOKEN.matcher(pattern);
        while (m.find()) {
            String v;
            if (m.group(1) != null) v = new SimpleDateFormat(m.group(1)).format(new Date());
            else if ("p".equals(m.group(2))) v = level;
            else if ("f".equals(m.group(2))) v = name;
            else if ("m".equals(m.group(2))) v = String.valueOf(msg);
            else v = "\n";
            m.appendReplacement(sb, Matcher.quoteReplacement(v));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
