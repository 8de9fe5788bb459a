package com.dallelio.nexgetalkclass5.app;

/**
 * Build switches of this dialer. The operator's provisioning (OpcodePresenter) decides the rest at
 * run time, e.g. show_my_account picks My Account or Settings for the fourth tab.
 */
public class DialerProperties {

    // My Account tab, its plans and packages (only when the provisioning also sets show_my_account)
    public static final boolean SHOW_PACKAGES = true;

    // true: credentials are wiped on a refused registration and the logout state is never read
    public static final boolean REMOVE_USER_CREDENTIAL = false;

    // Registers as "Name<sip:user@ip:port>"
    public static final boolean SHOW_DISPLAY_NAME = true;

    // Account Details row in Settings
    public static final boolean SHOW_USER_ACCOUNT_DETAILS = true;

    // Record button on the call screen
    public static final boolean ENABLE_CALL_RECORDING = true;

    // Asks the application server for the callee's app status before a second call
    public static final boolean SUPPORT_PUSH_NOTIFICATION_FROM_DIALER = true;
}
