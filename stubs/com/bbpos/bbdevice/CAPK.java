package com.bbpos.bbdevice;

/**
 * Stand-in for the card reader SDK's certification authority public key entry, which can't be
 * had. The payment SDK only names it in reader callbacks that this stand-in never makes, so it
 * holds nothing.
 */
public class CAPK {
}
