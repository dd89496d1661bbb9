package com.mivalix.trainsity.bangkok.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * A search bar with a clear text button
 */
public class ClearableEditText extends EditText {
    public String defaultText = "";
    /**
     * Icon shown to clear the text
     */
    final Drawable clearIcon = ContextCompat.getDrawable(getContext(), android.R.drawable.presence_offline);

    /**
     * Constructor call for a basic EditText
     *
     * @param context the context of the invoking activity
     */
    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    /**
     * Constructor call for a basic EditText
     *
     * @param context the context of the invoking activity
     * @param attrs   Attributes of the widget
     */
    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Constructor call for a basic EditText
     *
     * @param context      the context of the invoking activity
     * @param attrs        Attributes of the widget
     * @param defStyleAttr the style of the widget
     */
    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init() {
        // setCompoundDrawables draws with the drawable's own bounds, so without these bounds the
        // icon would have zero size and never show.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // Sets the starting icon state from any text already present when the view is built.
        updateClearIcon();
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final ClearableEditText et = ClearableEditText.this;
                // Index 2 is the right-hand drawable; taps are ignored while the icon is hidden,
                // which is whenever the text is empty.
                if (et.getCompoundDrawables()[2] != null) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // A tap hits the icon when its x lies in the icon-wide strip just inside
                        // the right padding. For example, with width 400, right padding 16 and
                        // icon width 48, any x above 336 counts.
                        boolean isClearButtonClicked = (event.getX() > (et.getWidth() - et
                                .getPaddingRight() - clearIcon.getIntrinsicWidth()));
                        if (isClearButtonClicked) {
                            et.setText("");
                            hideClearIcon();
                        }
                    }
                }
                // Returns false so the normal EditText touch handling, such as focus and cursor
                // placement, still runs after a clear.
                return false;
            }
        });

        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ClearableEditText.this.updateClearIcon();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * The icon follows the text: it is hidden for empty text and shown otherwise. It runs on every
     * text change.
     */
    void updateClearIcon() {
        if (this.getText().toString().equals("")) {
            hideClearIcon();
        } else {
            showClearIcon();
        }
    }

    /**
     * Keeps the left, top and bottom drawables and swaps only the right one.
     */
    void showClearIcon() {
        this.setCompoundDrawables(this.getCompoundDrawables()[0],
                this.getCompoundDrawables()[1], clearIcon, this.getCompoundDrawables()[3]);
    }

    /**
     * Same as showClearIcon but with no right drawable, which also disables the touch check above.
     */
    void hideClearIcon() {
        this.setCompoundDrawables(this.getCompoundDrawables()[0],
                this.getCompoundDrawables()[1], null, this.getCompoundDrawables()[3]);
    }
}
