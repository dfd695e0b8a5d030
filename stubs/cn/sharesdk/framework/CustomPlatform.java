/*
 * Stand-in for the ShareSDK library (cn.sharesdk), which is not available from any package registry.
 * A platform added by the app itself rather than built into the SDK.
 */
package cn.sharesdk.framework;

public abstract class CustomPlatform extends Platform {
}
