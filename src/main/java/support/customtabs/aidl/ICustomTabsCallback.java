package support.customtabs.aidl;

/**
 * Binder interface of the custom tabs session callback, handed to ICustomTabsService.newSession.
 */
public interface ICustomTabsCallback extends android.os.IInterface {
}
