package com.garbenor.laidianxiu.utils;

/**
 * Turns the HTML text of an H5 page into plain text.
 */
public class HtmlUtil {
    /** Drops script and style blocks and every tag. */
    public static String delHTMLTag(String htmlStr) {
        return htmlStr.replaceAll("(?is)<script[^>]*?>.*?</script>", "")
                .replaceAll("(?is)<style[^>]*?>.*?</style>", "")
                .replaceAll("<[^>]+>", "")
                .trim();
    }

    /** Replaces the common HTML entities by their characters. */
    public static String htmlDecode(String str) {
        return str.replace("&nbsp;", " ")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&amp;", "&");
    }
}
