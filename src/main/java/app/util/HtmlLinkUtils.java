/*
 * Turns an HTML string into display text whose links ask for confirmation before they open.
 * linkifyHtml first rewrites simple list markup with convertListHtml and parses the result. It
 * then swaps each URLSpan for a ClickableSpan over the same range. A click builds a
 * YesNoDialogFragment that the caller shows; the dialog's listener dismisses it and starts the
 * intent that IntentFactory builds from the link URL.
 */
package app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.dialog.YesNoDialogFragment;
import com.belsavik.mobilebenefits.ppdbp.R;

import app.protection.IntentFactory;

public class HtmlLinkUtils
{
	public static CharSequence linkifyHtml(String html, ScreenActivity caller)
	{
		CharSequence text = Html.fromHtml(convertListHtml(html), Html.FROM_HTML_MODE_COMPACT);

		/*
		 * Modify the links to replace the click handler.
		 */
		SpannableStringBuilder s = new SpannableStringBuilder(text);
		URLSpan[] spans = s.getSpans(0, text.length(), URLSpan.class);

		for (URLSpan span : spans)
		{
			// Start, end and flags are read before removeSpan so the replacement covers exactly
			// the same text and keeps the original span flags.
			int start = s.getSpanStart(span);
			int end = s.getSpanEnd(span);
			int flags = s.getSpanFlags(span);

			ClickableSpan clickable = new ClickableSpan()
			{
				@Override
				public void onClick(@NonNull View widget)
				{
					YesNoDialogFragment fragment = new YesNoDialogFragment();
					Uri uri = Uri.parse(span.getURL());
					// The visible link text, not the URL, is passed to the dialog.
					String displayText = s.subSequence(start, end).toString();
					Context context = widget.getContext();
					Intent intent = IntentFactory.createLinkIntent(uri);

					fragment.setup(displayText,
						context.getString(R.string.externallink_dialogmessage),
						(dialog, which) -> dismissAndStart(context, intent, dialog, which),
						context.getString(android.R.string.ok),
						context.getString(android.R.string.cancel)
					);

					caller.showDialogFragment(fragment);
				}
			};

			s.removeSpan(span);
			s.setSpan(clickable, start, end, flags);
		}

		return s;
	}

	private static void dismissAndStart(
		Context context,
		Intent intent,
		DialogInterface dialog,
		int which
	)
	{
		dialog.dismiss();
		context.startActivity(intent);
	}

	public static String convertListHtml(String value)
	{
		// Convert HTML list item tags to simple bullet list items.
		String PARAGRAPH_INDENTED_BULLET = "<p>" + "\t" + "\u2022" + " ";

		// Only exact tag pairs are replaced, so "<ul><li>A</li><li>B</li></ul>" becomes "<p>\t•
		// A</p><p>\t• B</p>", while whitespace between tags leaves the list markup unchanged.
		return value
			.replace("<ul><li>", PARAGRAPH_INDENTED_BULLET)
			.replace("</li><li>", "</p>" + PARAGRAPH_INDENTED_BULLET)
			.replace("</li></ul>", "</p>");
	}
}
