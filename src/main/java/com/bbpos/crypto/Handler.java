package com.bbpos.crypto;

/**
 * Marker for the callbacks a session hands its replies to (SessionBase.Callback).
 */
public interface Handler {
}
