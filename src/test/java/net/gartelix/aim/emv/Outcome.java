/*
 * Records what each listener callback delivered in a field, so a test can assert afterwards what
 * the manager reported. Status messages build up in the order they arrive, and each other callback
 * keeps only its latest value.
 */
package net.gartelix.aim.emv;

import java.util.ArrayList;
import java.util.List;

/**
 * What a caller's listener heard.
 */
class Outcome implements EMVTransactionManager.QuickChipTransactionSessionListener {
    Result approved;
    Result notApproved;
    EMVErrorCode errorCode;
    EMVErrorCode readError;
    boolean prepared;
    EMVErrorCode prepareError;
    final List<String> statuses = new ArrayList<>();

    @Override
    public void onEMVTransactionSuccessful(Result result) {
        approved = result;
    }

    @Override
    public void onEMVTransactionError(Result result, EMVErrorCode errorCode) {
        notApproved = result;
        this.errorCode = errorCode;
    }

    @Override
    public void onEMVReadError(EMVErrorCode errorCode) {
        readError = errorCode;
    }

    @Override
    public void onPrepareQuickChipDataSuccessful() {
        prepared = true;
    }

    @Override
    public void onPrepareQuickChipDataError(EMVErrorCode errorCode, String message) {
        // The message is dropped and only the code is kept.
        prepareError = errorCode;
    }

    @Override
    public void onTransactionStatusUpdate(String message) {
        statuses.add(message);
    }
}
