/*
 * Shows an AlertDialog with an EditText for composing a tweet, prefilled from the arguments. When
 * Send is pressed, the final text goes to the host activity through OnTweetComposedListener. A
 * TextWatcher keeps the Send label showing how many of 140 characters are left and disables the
 * button when the text is too long. onStart runs that watcher once so the initial text is checked
 * the same way.
 */
package com.galvimex.andbahia.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.galvimex.andbahia.R;

public class SendTweetDialog extends DialogFragment {

    private static final String EXTRA_TEXT = "extra_text";
    private static final int MAX_TWEET_LENGTH = 140;

    public static SendTweetDialog newInstance(String message) {
        Bundle bundle = new Bundle();
        // Null is stored as an empty string, so onCreateDialog can append to the text and take its
        // length without a null check.
        bundle.putString(EXTRA_TEXT, message == null ? "" : message);

        SendTweetDialog fragment = new SendTweetDialog();

        fragment.setArguments(bundle);

        return fragment;
    }

    private EditText mEditText;

    private DialogInterface.OnClickListener mPositiveClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ((OnTweetComposedListener)getActivity()).onTweetComposed(mEditText.getText().toString());
        }
    };

    private TextWatcher mTextChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

        @Override
        public void afterTextChanged(Editable s) {
			// getDialog is cast to AlertDialog because onCreateDialog builds one. The button it
			// returns exists only once the dialog has been shown.
			Button positive = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
            // This is the count of characters left. For example, 145 characters gives -5 and
            // disables Send, while exactly 140 gives 0 and still allows sending.
            int length = MAX_TWEET_LENGTH - s.length();
            positive.setText(getString(R.string.twitter_send, length));
            positive.setEnabled(length >= 0);
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	String tweet = getArguments().getString(EXTRA_TEXT);
    	// A space is appended after non-empty text so typing starts a new word. For "Hello" the
    	// initial label count is 140 - 6 = 134.
    	if (!TextUtils.isEmpty(tweet)) {
    		tweet += " ";
    	}
    	
    	mEditText = new EditText(getActivity());
        mEditText.setText(tweet);
        // The cursor is placed after the prefilled text so the user continues typing at the end.
        mEditText.setSelection(mEditText.getText().length());
        mEditText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mEditText.addTextChangedListener(mTextChangeListener);

        int length = MAX_TWEET_LENGTH - tweet.length();
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.twitter_compose_title))
                .setPositiveButton(getString(R.string.twitter_send, length), mPositiveClickListener)
                .setNegativeButton(android.R.string.cancel, null)
                .setView(mEditText)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The buttons exist once the dialog is shown: the send button is enabled here for the
        // initial text, as the watcher does for later edits.
        mTextChangeListener.afterTextChanged(mEditText.getText());
    }

    public interface OnTweetComposedListener {
        void onTweetComposed(String tweet);
    }
}
