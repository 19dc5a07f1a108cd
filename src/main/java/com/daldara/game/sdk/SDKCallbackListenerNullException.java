/*
 * A checked exception with only a message, which initSDK, login, reportGameRole and pay declare.
 */
package com.daldara.game.sdk;

public class SDKCallbackListenerNullException extends Exception {
    public SDKCallbackListenerNullException(String message) {
        super(message);
    }
}
