package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import java.io.Serializable;

/** A claim input: start and end date, category/type chooser and amount field. */
public class ClaimAmountByExpenseInput implements Serializable {
    public String startDateName;
    public boolean startDateRequired;
    public String startDateTitle;
    public String startDateDefaultDisplayString;
    public DatePickerInput startDateInput;
    public String endDateName;
    public boolean endDateRequired;
    public String endDateTitle;
    public String endDateDefaultDisplayString;
    public DatePickerInput endDateInput;
    public String categoryAndTypeName;
    public boolean categoryAndTypeRequired;
    public String categoryAndTypeTitle;
    public String categoryAndTypeDefaultDisplayString;
    public ChooserInput categoryAndTypeInput;
    public TextFieldInput amountInput;
}
