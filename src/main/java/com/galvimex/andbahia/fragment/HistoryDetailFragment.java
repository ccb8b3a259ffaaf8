/*
 * Shows one HistoryItem passed as an argument: its image loaded with Picasso, its title, and a
 * body rendered in a WebView. For most items the body is the description, wrapped in WEB_CONTENT
 * with white text. For the item titled SCORERS, a GET_SCORERS_HISTORY request is started instead.
 * Its success builds one HTML row per scorer and loads that into the same WebView.
 */
package com.galvimex.andbahia.fragment;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.abstracts.NetcoDataFragment;
import com.galvimex.andbahia.data.DataService;
import com.galvimex.andbahia.data.bo.HistoryItem;
import com.galvimex.andbahia.data.bo.HistoryScorersItem;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HistoryDetailFragment extends NetcoDataFragment {

    protected ImageView mImageView;

    protected TextView mTitle;

    protected TextView mDateTitle;

    protected WebView mWebView;

    public static final String PARAM_ITEM = "param_item";

    /**
     * Title of the history item that shows the scorers list.
     */
    public static final String SCORERS = "Artilheiros";

    /**
     * The first %s takes the text color as "#RRGGBB" and the second takes the body HTML.
     */
    public static final String WEB_CONTENT = "<html><body style='text-align:justify'> <font color='%s'>%s</font></body></html>";

    /**
     * onViewCreated reads the item back from PARAM_ITEM, so the fragment has to be created through
     * this method to have its arguments.
     */
    public static HistoryDetailFragment newInstance(final HistoryItem item) {
        HistoryDetailFragment fragment = new HistoryDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(PARAM_ITEM, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history_fragment;
    }

    @Override
    public void onRequestFinishedSuccess(final DataService.WORKER_TYPE workerType, final Bundle payload) {
        switch (workerType) {
            case GET_SCORERS_HISTORY:
                String info_scorers = "";
                // Scorer images are sized to a quarter of the display width in pixels. For
                // example, a width of 1080 gives 270px per image.
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                ArrayList<HistoryScorersItem> items = payload.getParcelableArrayList("result");
                StringBuilder stringBuilder = new StringBuilder();
                // Each field is HTML-encoded before being inserted, and each row is followed by
                // "<p>". With an empty list, info_scorers stays "" and an empty page is loaded.
                for (HistoryScorersItem item : items) {
                    stringBuilder.append(
                            "<tr>" +
                                    "<td><center><img src=\"" + htmlText(item.image) + "\"" + "style='width:" + width / 4 + "px'/></center></td>" +
                                    " <td><center><font color=\"white\">" + htmlText(item.name) + " </font></center></td>" +
                                    " <td><center> <font color=\"white\">Gols: " + htmlText(item.goals) + "</font></center></td>" +
                                    " </tr><p>");
                    info_scorers = stringBuilder.toString();
                }
                mWebView.loadDataWithBaseURL("", info_scorers, "text/html", "utf-8", null);
                mWebView.setBackgroundColor(Color.TRANSPARENT);
                break;
            default:
                break;
        }
    }

    /**
     * String.valueOf turns a null value into the text "null". htmlEncode then escapes &, <, >, and
     * quote characters so the values can't change the surrounding markup.
     */
    private static String htmlText(final Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mImageView = (ImageView) view.findViewById(R.id.image);
        mTitle = (TextView) view.findViewById(R.id.name);
        mDateTitle = (TextView) view.findViewById(R.id.date);
        mWebView = (WebView) view.findViewById(R.id.webView);
        final HistoryItem history = getArguments().getParcelable(PARAM_ITEM);
        // With no image URL the view is hidden at once. Otherwise the Picasso callback shows it on
        // success or hides it on error.
        if (TextUtils.isEmpty(history.image)) {
            mImageView.setVisibility(View.GONE);
        } else {
            Picasso.with(getActivity()).load(history.image).fit().centerCrop().into(mImageView, new Callback() {
                @Override
                public void onSuccess() {
                    mImageView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    mImageView.setVisibility(View.GONE);
                }
            });
        }
        mTitle.setText(history.title);
        if (mWebView != null) {
            if (!TextUtils.equals(history.title, SCORERS)) {
                if (!TextUtils.isEmpty(history.description)) {
                    final int color = getResources().getColor(android.R.color.white);
                    // Masking with 0xFFFFFF drops the alpha byte. White, 0xFFFFFFFF, becomes
                    // "#FFFFFF".
                    final String textColor = String.format("#%06X", (0xFFFFFF & color));
                    // Newlines become paragraph tags. Converting to a Spanned and back re-emits
                    // the text as the HTML that Html.toHtml produces.
                    String str = history.description.replace("\n", "<p>");
                    Spannable sp = new SpannableString(Html.fromHtml(str));
                    str = Html.toHtml(sp);
                    mWebView.loadDataWithBaseURL("", String.format(WEB_CONTENT, textColor, str), "text/html", "UTF-8", null);
                    mWebView.setBackgroundColor(Color.TRANSPARENT);
                }
            } else {
                // The background is made transparent before the request, so the WebView doesn't
                // show an opaque blank page while the scorers load.
                mWebView.setBackgroundColor(Color.TRANSPARENT);
                loadRequest(DataService.WORKER_TYPE.GET_SCORERS_HISTORY, null);
            }
        }
    }
}
