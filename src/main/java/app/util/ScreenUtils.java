/*
 * Reads and totals numeric entries from screen lists, and sets or clears errors on text input
 * layouts. The sum methods ask ResourceQuery.getLists for the lists matching a field name. In each
 * list they take the first item whose content contains the given text, via findListItem, and parse
 * its display string with NumberFormatUtils. Empty input counts as zero, and parse failures become
 * IllegalArgumentException. The transfer-fund checks walk the same lists to find transfer-from
 * text that has been entered.
 */
package app.util;

import android.text.TextUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class ScreenUtils
{
	/**
	 * Clamped at zero: entries summing to 60 give 40, and entries summing to 130 give 0 rather
	 * than -30.
	 */
	public static int getRemainingPercent(Screen managedFunds, String customFieldName, String modifierDisplayText)
	{
		return Math.max(100 - sumIntValues(managedFunds, customFieldName, modifierDisplayText), 0);
	}

	public static BigDecimal sumDecimalAmounts(Screen allocationScreen, String customFieldName, String modifierDisplayText)
	{
		BigDecimal decimalSum = BigDecimal.ZERO;

		// Lists with no item containing modifierDisplayText are skipped, and an item with empty
		// input adds zero.
		for (ScreenList screenList : ResourceQuery.getLists(customFieldName, allocationScreen))
		{
			ListItem listItem = findListItem(screenList, modifierDisplayText);

			if (listItem == null)
			{
				continue;
			}

			BigDecimal bigDecimal = parseDecimalInput(listItem);
			decimalSum = decimalSum.add(bigDecimal);
		}

		return decimalSum;
	}

	public static int sumIntValues(Screen managedFunds, String customFieldName, String modifierDisplayText)
	{
		int sum = 0;

		for (ScreenList screenList : ResourceQuery.getLists(customFieldName, managedFunds))
		{
			ListItem listItem = findListItem(screenList, modifierDisplayText);

			if (listItem == null)
			{
				continue;
			}

			int inputValue = getDisplayInt(listItem);
			sum += inputValue;
		}

		return sum;
	}

	public static void clearError(TextInputLayout layout)
	{
		if (layout.getError() != null)
		{
			layout.setError(null);
		}
	}

	/**
	 * Uses US-locale integer parsing, which reads only a leading number: "1,250" gives 1250 and
	 * "12.7" gives 12.
	 */
	private static int parseIntOrZero(String value)
	{
		if (TextUtils.isEmpty(value))
		{
			return 0;
		}

		try
		{
			return NumberFormatUtils.parseInt(value);
		}
		catch (ParseException exception)
		{
			throw new IllegalArgumentException("String could not be parsed as an int", exception);
		}
	}

	public static BigDecimal parseDecimalInput(ListItem listItem)
	{
		String inputValue = listItem.input.getDisplayString();

		if (TextUtils.isEmpty(inputValue))
		{
			return BigDecimal.ZERO;
		}

		try
		{
			return NumberFormatUtils.parseBigDecimal(inputValue);
		}
		catch (ParseException exception)
		{
			throw new IllegalArgumentException("String could not be parsed as a BigDecimal", exception);
		}
	}

	public static int getDisplayInt(ListItem listItem)
	{
		String inputValue = listItem.input.getDisplayString();

		return parseIntOrZero(inputValue);
	}

	public static int getDefaultInt(ListItem listItem)
	{
		// Reads the field's default value instead of the entered display string, with the same
		// empty-as-zero rule.
		String inputValue = listItem.input.textField.defaultValue;

		return parseIntOrZero(inputValue);
	}

	public static BigDecimal toBigDecimal(String value)
	{
		int intValue;

		try
		{
			// Unlike parseIntOrZero, an empty string is not mapped to zero; it fails to parse and
			// surfaces as IllegalArgumentException.
			intValue = NumberFormatUtils.parseIntRoot(value);
		}
		catch (ParseException exception)
		{
			throw new IllegalArgumentException("String could not be parsed as an int", exception);
		}

		return BigDecimal.valueOf(intValue);
	}

	public static long parseDateMillis(String value)
	{
		// SimpleDateFormat is lenient by default and uses the device time zone, so a day 30 of
		// February rolls over into March and the result is local midnight in milliseconds.
		SimpleDateFormat format = new SimpleDateFormat("M/d/yyyy", Locale.US);

		try
		{
			Date date = format.parse(value);
			Objects.requireNonNull(date);

			return date.getTime();
		}
		catch (ParseException exception)
		{
			throw new IllegalArgumentException("String could not be parsed as a Date", exception);
		}
	}

	public static ListItem findListItem(ScreenList screenList, String customFieldName)
	{
		for (ListItem listItem : screenList.listItems)
		{
			// Matches by substring, so the first item whose content includes the text wins even if
			// a later item matches exactly.
			if (listItem.content.contains(customFieldName))
			{
				return listItem;
			}
		}

		return null;
	}

	public static boolean hasTransferFromFundText(Screen allocationScreen)
	{
		// Returns true as soon as any transfer-from list has a non-empty transfer-from text entry.
		for (ScreenList screenList : ResourceQuery.getLists("InvestmentsTransferFromFund", allocationScreen))
		{
			ListItem listItem = findListItem(screenList, "InvestmentsTransferFromFundText");

			if (listItem != null && !TextUtils.isEmpty(listItem.input.getDisplayString()))
			{
				return true;
			}
		}

		return false;
	}

	/*
	 * Finds the transfer-from fund whose CUSIP matches the given transfer-to fund
	 * and checks whether text has been entered for it.
	 */

	public static boolean hasMatchingTransferFund(ScreenList list, Screen allocationScreen)
	{
		String cusip = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsTransferToFundCusip", list));

		// Without a CUSIP on the transfer-to list there is nothing to match, so the answer is
		// false.
		if (cusip == null)
		{
			return false;
		}

		ScreenList transferFromFundList = null;

		for (ScreenList transferFromFund : ResourceQuery.getLists("InvestmentsTransferFromFund", allocationScreen))
		{
			// Only the first transfer-from list with an equal CUSIP is checked; later lists with
			// the same CUSIP are ignored.
			if (cusip.equals(ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsTransferFromFundCusip", transferFromFund))))
			{
				transferFromFundList = transferFromFund;
				break;
			}
		}

		if (transferFromFundList == null)
		{
			return false;
		}

		ListItem transferFromFundText = findListItem(transferFromFundList, "InvestmentsTransferFromFundText");

		if (transferFromFundText == null)
		{
			return false;
		}

		return !TextUtils.isEmpty(transferFromFundText.input.getDisplayString());
	}

	public static void setErrorText(TextInputLayout layout, String error)
	{
		// A null error clears any shown error; otherwise setError runs only when the text differs
		// from the current error, so repeating the same message makes no call.
		if (error == null)
		{
			clearError(layout);
		}
		else if (layout.getError() == null
			|| !error.contentEquals(layout.getError()))
		{
			layout.setError(error);
		}
	}
}
