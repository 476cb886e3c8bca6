/*
 * Abstract base that requires every subclass to report its Source.
 */
package app.ads.source;

public abstract class AdSource {

    public abstract Source getSource();

}
