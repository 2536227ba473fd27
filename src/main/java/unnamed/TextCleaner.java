/*
 * Removes bracketed tags from text; null input returns null.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextCleaner {
    public static String stripBracketTags(String text) {
        if (null == text) {
            return null;
        }
        // 去掉[ * ] 及他们中间的字
        String regex = "\\[[^\\[\\]]*\\]";
        Pattern p = Pattern.compile(regex);
        Matcher matcher = p.matcher(text);
        // One pass removes only innermost pairs: "x[a[b]c]y" becomes "x[ac]y".
        text = matcher.replaceAll("");
        return text;
    }
}
