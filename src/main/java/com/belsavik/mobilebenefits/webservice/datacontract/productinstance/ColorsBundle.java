package com.belsavik.mobilebenefits.webservice.datacontract.productinstance;

import java.io.Serializable;

/**
 * The product instance's colours (ARGB ints), used by app.protection.ThemeColorizer to colour
 * toolbars, texts, cards, buttons and the login screen.
 */
public class ColorsBundle implements Serializable {
    public int primaryText;
    public int secondaryText;
    public int tertiaryText;
    public int actionButtonText;
    public int errorText;
    public int cardBackground;
    public int cardHeaderBackground;
    public int cardHeaderText;
    public int titleBarBackground;
    public int titleBarText;
    public int topBarBackground;
    public int topBarText;
    public int bottomBarBackground;
    public int bottomBarSelectedItem;
    public int bottomBarUnselectedItem;
    public int raisedButtonEnabledBackground;
    public int raisedButtonEnabledText;
    public int raisedButtonDisabledBackground;
    public int raisedButtonDisabledText;
    public int homeScreenActionButton;
    public int loginBackground;
    public int loginNewUserBackground;
    public int loginNewUserText;
}
