package com.valdelin.norraren;

import net.gartelix.Merchant;

/**
 * Holds the payment gateway merchant that the payment screens log in with: set by the gateway
 * login, then used for the charge that follows it.
 */
public class AppManager {
    public static Merchant merchant;
}
