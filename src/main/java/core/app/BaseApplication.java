package core.app;

/**
 * Base class of the app's Application: the plain framework Application.
 */
public class BaseApplication extends android.app.Application {
}
