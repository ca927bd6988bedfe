// Stand-in for the games.moisoni.google_iab billing library and the Play billing service behind it (neither served here):
// a product's details; this store has none to give.
package games.moisoni.google_iab.models;

public final class SkuInfo {
}
