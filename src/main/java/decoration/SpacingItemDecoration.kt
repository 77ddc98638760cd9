/*
 * Makes decorations.SpacingDecoration available here under a name distinct from this package's own
 * SpacingDecoration.
 */
package decoration

typealias SpacingItemDecoration = decorations.SpacingDecoration
