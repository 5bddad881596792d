/*
 * Wraps an HTML fragment in a div with fixed padding, centred text and a system font stack.
 */
package app.util;

public class HtmlStyler
{
	public static String wrapInStyledDiv(String input)
	{
		String top = "20px";
		String left = "20px";
		String right = "20px";
		String fontSize = "14px";

		// Provide common system font stack.
		String fontFamily = "-apple-system, BlinkMacSystemFont, 'Roboto', Arial, Verdana, Sans-Serif";

		String lineHeight = "1em";
		String textAlign = "center";

		//noinspection SpellCheckingInspection
		@SuppressWarnings("SpellCheckingInspection")
		String format = "<div style=\"padding-top: %s; padding-left: %s; text-align: %s; padding-right: %s; font-size: %s; font-family: %s; line-height: %s;\">%s</div>";

		// Arguments follow placeholder order, which puts textAlign third rather than in the order
		// the variables are declared.
		return String.format(format, top, left, textAlign, right, fontSize, fontFamily, lineHeight, input);
	}
}
