package com.dc.plugin_protocol.action;

/**
 * Receives the choice made in the privacy and open-bidding dialogs, and their requests to open
 * the user agreement or the privacy policy.
 */
public interface IPrivacyListener {

    void refuse();

    void agree();

    void showUserAgreement();

    void showPrivacyPolicy();
}
