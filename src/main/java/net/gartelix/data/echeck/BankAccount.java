package net.gartelix.data.echeck;

import java.io.Serializable;

/**
 * A bank account that an eCheck transaction pays from. The app pays by EFT through its own
 * server, so no caller fills one in; a transaction only keeps the one it is given.
 */
public class BankAccount implements Serializable {

    private static final long serialVersionUID = 1L;
}
