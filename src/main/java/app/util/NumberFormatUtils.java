package app.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Objects;

public class NumberFormatUtils
{
	public static String formatCurrency(BigDecimal value)
	{
		// Always print out US dollar symbol.
		return NumberFormat.getCurrencyInstance(Locale.US).format(value);
	}

	public static String formatDecimalNoGrouping(BigDecimal value)
	{
		NumberFormat format = NumberFormat.getInstance(Locale.US);
		format.setGroupingUsed(false);
		// At least two fraction digits are printed, so 5 prints as "5.00"; the default maximum of
		// three still applies.
		format.setMinimumFractionDigits(2);
		return format.format(value);
	}

	public static String formatDecimal(BigDecimal value)
	{
		// Always print out grouping separators.
		return NumberFormat.getInstance(Locale.US).format(value);
	}

	public static BigDecimal parseBigDecimal(String value) throws ParseException
	{
		// Always parse with the US locale, not the device locale.
		DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
		format.setParseBigDecimal(true);

		// With setParseBigDecimal, parse returns a BigDecimal and keeps exact decimals, e.g.
		// "1,234.50" gives 1234.50; parsing stops at the first invalid character rather than
		// failing.
		BigDecimal result = (BigDecimal) format.parse(value);
		Objects.requireNonNull(result);
		return result;
	}

	public static String formatPercent(int value)
	{
		// The value is a whole percent: 25 becomes 0.25 and prints as "25%".
		return NumberFormat.getPercentInstance(Locale.US).format(value / 100d);
	}

	public static String formatIntNoGrouping(int value)
	{
		NumberFormat format = NumberFormat.getIntegerInstance(Locale.US);
		format.setGroupingUsed(false);
		return format.format(value);
	}

	public static String formatInt(int value)
	{
		// Always print out grouping separators.
		return NumberFormat.getIntegerInstance(Locale.US).format(value);
	}

	public static int parseIntRoot(String value) throws ParseException
	{
		// Always parse with the root locale.
		NumberFormat format = NumberFormat.getIntegerInstance(Locale.ROOT);
		Number result = format.parse(value);
		Objects.requireNonNull(result);

		// Any fraction is truncated by intValue, and values past int range wrap.
		return result.intValue();
	}

	public static int parseInt(String value) throws ParseException
	{
		// Always parse with the US locale, not the device locale.
		NumberFormat format = NumberFormat.getIntegerInstance(Locale.US);
		// Leading digits are parsed and trailing text ignored; ParseException arises only when no
		// number starts the string.
		Number result = format.parse(value);
		Objects.requireNonNull(result);

		return result.intValue();
	}
}
