/*
 * Keeps the caller's text in fullText and displays a version built for the current width. setText
 * records text from outside and marks it dirty; onMeasure rebuilds when the text is dirty or the
 * width has changed; buildText lays fullText out with a StaticLayout and returns one of three
 * results: the plain text, the whole text followed by a fold link, or the first three lines cut
 * short with an unfold link. Tapping a link flips unfolded and requests a layout, which brings
 * control back through onMeasure.
 */
package com.bralaria.cyl.findnurse.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text that folds to its first three lines, ending in "…展开"; tapping 展开 shows the whole text
 * followed by "收起", which folds it again. Text of three lines or fewer is shown as it is.
 */
public class FolderTextView extends AppCompatTextView {
    private static final int FOLD_LINES = 3;
    private static final String ELLIPSIS = "…";
    private static final String UNFOLD_TEXT = "展开";
    private static final String FOLD_TEXT = "收起";

    // No field initialisers: TextView's constructor already calls setText before they would run.
    private CharSequence fullText;
    /**
     * unfolded is the toggle state, settingOwnText marks the built text passing through setText,
     * and builtWidth with dirty decide when a rebuild is needed.
     */
    private boolean unfolded;
    private boolean settingOwnText;
    private int builtWidth;
    private boolean dirty;

    public FolderTextView(Context context) {
        super(context);
        init();
    }

    public FolderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FolderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // ClickableSpan only receives taps with LinkMovementMethod, and the transparent highlight
        // hides the pressed background.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * New text from outside starts folded; the folded form is built on the next measure, when the
     * width is known.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        // Text built by onMeasure must not replace fullText or reset unfolded; otherwise the
        // shortened "…展开" version would become the new source.
        if (!settingOwnText) {
            // A null is stored as "", so buildText never sees null.
            fullText = text == null ? "" : text;
            unfolded = false;
            dirty = true;
        }
        // Outside text shows unchanged until the next measure replaces it.
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Compound padding covers both the padding and any side drawables, so this is the width
        // the text actually gets.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // A spec size of 0 skips the rebuild, and repeated measures at the same width keep the
        // built text.
        if (fullText != null && width > 0 && (dirty || width != builtWidth)) {
            builtWidth = width;
            dirty = false;
            // The flag brackets the call so that the override above takes the own-text path.
            settingOwnText = true;
            setText(buildText(width));
            settingOwnText = false;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressWarnings("deprecation")
    private CharSequence buildText(int width) {
        TextPaint paint = getPaint();
        StaticLayout layout = new StaticLayout(fullText, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        // Three lines or fewer come back untouched, with no link.
        if (layout.getLineCount() <= FOLD_LINES) {
            return fullText;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (unfolded) {
            builder.append(fullText);
            appendToggle(builder, FOLD_TEXT);
            return builder;
        }
        // The third line is shortened until "…展开" fits behind it.
        int start = layout.getLineStart(FOLD_LINES - 1);
        int end = layout.getLineEnd(FOLD_LINES - 1);
        float tailWidth = paint.measureText(ELLIPSIS + UNFOLD_TEXT);
        // A trailing newline is dropped so the ellipsis stays on the third line; with width 320
        // and a tail of 40, characters come off until the line measures 280 or less.
        while (end > start && (fullText.charAt(end - 1) == '\n'
                || paint.measureText(fullText, start, end) + tailWidth > width)) {
            end--;
        }
        // Text up to end keeps the first two lines whole.
        builder.append(fullText, 0, end).append(ELLIPSIS);
        appendToggle(builder, UNFOLD_TEXT);
        return builder;
    }

    private void appendToggle(SpannableStringBuilder builder, String label) {
        int start = builder.length();
        builder.append(label);
        // The span covers only the label, so only that word reacts to taps.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                unfolded = !unfolded;
                // dirty forces a rebuild even when the width has not changed.
                dirty = true;
                requestLayout();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The link colour is kept but the underline is removed.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
