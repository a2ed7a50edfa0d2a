/*
 * Unit checks of EMVTransaction objects made by EMVTransactionManager.createEMVTransaction for
 * TestGateway's merchant. They cover the final amount as a two-decimal string with the tip added,
 * refusals of a merchant without authentication and of card payment, and the request XML for an
 * EMV payment and for a void, including under a locale whose decimal separator is a comma.
 */
package net.gartelix.aim.emv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.Locale;

import net.gartelix.Environment;
import net.gartelix.Merchant;
import net.gartelix.TransactionType;

import org.junit.Test;

/**
 * The rules of EMVTransaction that every post rests on: its amounts and the request it writes.
 */
public class EMVTransactionRulesTest {

    @Test
    public void amountsAreRoundedToCentsAndTheTipAdded() {
        // 12345.675 rounds half up to "12345.68".
        EMVTransaction transaction = EMVTransactionManager.createEMVTransaction(TestGateway.merchant(), new BigDecimal("12345.675"));
        assertEquals("12345.68", transaction.getFinalAmount());
        transaction.setTipAmount("1.50");
        // 12345.68 plus the 1.50 tip gives 12347.18.
        assertEquals("12347.18", transaction.getFinalAmount());

        try {
            // The merchant is refused when the transaction is created, before any amount is used.
            EMVTransactionManager.createEMVTransaction(Merchant.createMerchant(Environment.SANDBOX, null), BigDecimal.ONE);
            fail("a merchant without authentication is refused");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // Setting any card, even null, throws, since this transaction only carries EMV data.
            transaction.setCreditCard(null);
            fail("only the EMV payment is taken");
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void requestCarriesTheEmvPaymentAndSignatureOrTheReferenceOfAVoid() {
        EMVTransaction payment = EMVTransactionManager.createEMVTransaction(TestGateway.merchant(), new BigDecimal("5"));
        payment.setEmvEncryptedTLV("ENCRYPTED");
        payment.setCustomerSignature("PNG64");
        String xml = payment.toAuthNetPOSTString();
        // Without setTransactionType the payment is written as authCaptureTransaction, with the
        // amount 5 as "5.00" and the encrypted TLV in the emv block.
        assertTrue(xml.contains("<transactionType>authCaptureTransaction</transactionType><amount>5.00</amount>"
                + "<payment><emv><emvData>ENCRYPTED</emvData><emvDescriptor>EMV.PAYMENT.AnywhereCommerce.Walker</emvDescriptor>"
                + "<emvVersion>3.0</emvVersion></emv></payment>"));
        assertTrue(xml.contains("<retail><marketType>RETAIL</marketType><deviceType>WIRELESS_POS</deviceType><customerSignature>PNG64</customerSignature></retail>"));

        EMVTransaction cancel = EMVTransactionManager.createEMVTransaction(TestGateway.merchant(), new BigDecimal("5"));
        cancel.setTransactionType(TransactionType.VOID);
        cancel.setRefTransId("40000000001");
        xml = cancel.toAuthNetPOSTString();
        // A void puts the referenced transaction id right after the amount and writes no payment
        // element.
        assertTrue(xml.contains("<amount>5.00</amount><refTransId>40000000001</refTransId>"));
        assertFalse(xml.contains("<payment>"));
    }

    @Test
    public void amountsKeepTheirDecimalPointInAnyLocale() {
        Locale locale = Locale.getDefault();
        // Germany formats decimals with a comma; the default is restored in finally so later tests
        // keep theirs.
        Locale.setDefault(Locale.GERMANY);
        try {
            EMVTransaction transaction = EMVTransactionManager.createEMVTransaction(TestGateway.merchant(), new BigDecimal("12.50"));
            assertEquals("12.50", transaction.getFinalAmount());
            transaction.setTipAmount("1.50");
            assertEquals("14.00", transaction.getFinalAmount());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
