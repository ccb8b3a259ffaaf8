package com.galvimex.andbahia.util;

import android.text.Html;
import android.text.Spannable;
import android.text.util.Linkify;
import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterTagsUtils {

    public static final String SCHEME_POSTFIX = "://";
    public static final String MENTION_SCHEME = "twitter_mention";
    public static final String HASHTAG_SCHEME = "twitter_hashtag";

    /**
     * A handle is letters, digits, "_" or "-" after "@"; the hashtag pattern uses the same
     * characters.
     */
    private static Pattern sMentionPattern = Pattern.compile("@([A-Za-z0-9_-]+)");
    private static Pattern sHashtagPattern = Pattern.compile("#([A-Za-z0-9_-]+)");
    private static Pattern sUrlPattern = Patterns.WEB_URL;

    /**
     * The link text is the whole match, including the leading "@" or "#".
     */
    private static Linkify.TransformFilter filter = new Linkify.TransformFilter() {
        @Override
        public final String transformUrl(final Matcher match, String url) {
            return match.group();
        }
    };

    public static Spannable addLinks(String tweet) {
        // Html.fromHtml removes tags and decodes entities, so the patterns see only the displayed
        // text.
        final Spannable spannedText = Spannable.Factory.getInstance().newSpannable(Html.fromHtml(tweet));

        Linkify.addLinks(spannedText, sMentionPattern, MENTION_SCHEME + SCHEME_POSTFIX, null, filter);
        Linkify.addLinks(spannedText, sHashtagPattern, HASHTAG_SCHEME + SCHEME_POSTFIX, null, filter);
        Linkify.addLinks(spannedText, sUrlPattern, null, null, filter);

        return spannedText;
    }
}
