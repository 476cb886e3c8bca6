package app.ads.source;

/**
 * What an AdSource provides its ads from.
 */
public interface Source {
}
