/*
 * Stand-in for the Umeng push SDK's registration callback: not the vendor's code.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {

    /** Called once the device has a push registration id. */
    void onRegistered(String registrationId);
}
