/*
 * Stand-in for the channel SDK (com.fendatro): the extension event of SDKCallBack.onExtension, which
 * the stand-in never sends.
 */
package com.fendatro.sdk.model;

public class ExtensionBean {
}
