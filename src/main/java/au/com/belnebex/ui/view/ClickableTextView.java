/*
 * A text view whose chosen phrases become tappable, coloured, underlined links, and each tap
 * reports the link's item id and label to a listener. setLinkText builds the spans and turns on
 * link movement so that taps reach them.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bralevik.common.ui.widget.OMTextView;

import java.util.List;

public class ClickableTextView extends OMTextView {
    /**
     * Only the first occurrence of each label is marked, and labels not found in the source are
     * skipped. For example, the source "Read Terms here" with the label "Terms" gives start 5 and
     * end 10.
     */
    private SpannableStringBuilder buildSpannable(String source, List<LinkSpan> spans, int linkColor) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(source);
        for (LinkSpan linkSpan : spans) {
            int startIndex = source.indexOf(linkSpan.getLabel());
            if (startIndex == -1) {
                continue;
            }
            int endIndex = startIndex + linkSpan.getLabel().length();
            spannable.setSpan(linkSpan, startIndex, endIndex, 0);
            spannable.setSpan(new ForegroundColorSpan(linkColor), startIndex, endIndex, 0);
            startIndex = source.indexOf(linkSpan.getLabel(), endIndex);
        }

        return spannable;
    }

    public void setLinkText(String linkTextString, List<LinkSpan> links, int linkTextColor) {
        // Without LinkMovementMethod, taps on a ClickableSpan are not delivered.
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(buildSpannable(linkTextString, links, linkTextColor), TextView.BufferType.SPANNABLE);
    }

    public ClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class LinkSpan extends ClickableSpan {
        private String label;
        private SpanClickListener listener;
        private int itemId;

        public LinkSpan(String label, int itemId, SpanClickListener listener) {
            this.label = label;
            this.listener = listener;
            this.itemId = itemId;
        }

        public String getLabel() {
            return label;
        }

        @Override
        public void onClick(View view) {
            // The listener is not null-checked, so a LinkSpan built with a null listener throws
            // when tapped.
            listener.onSpanClick(itemId, label);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the paint's default link colour is not applied; the colour
            // comes from the ForegroundColorSpan added in buildSpannable.
            ds.setUnderlineText(true);
        }
    }

    public interface SpanClickListener {
        void onSpanClick(int itemId, String label);
    }
}
