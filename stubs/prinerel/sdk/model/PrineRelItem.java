// Stands in for the PrineRel SDK's loaded-ad holder; no caller outside the manager reads a member of it.
package prinerel.sdk.model;

public class PrineRelItem {
}
