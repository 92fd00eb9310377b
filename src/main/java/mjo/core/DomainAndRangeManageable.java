package mjo.core;

/**
 * A part that acts on one axis of the plot, chosen when it is made: the X (domain) axis with 0,
 * the Y (range) axis with 1.
 */
interface DomainAndRangeManageable {
}
