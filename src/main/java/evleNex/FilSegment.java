/*
 * Carries only a filament ID, which a plasmid records when the segment is registered with it.
 */
package evleNex;

/**
 * A filament segment; plasmids register the filament it belongs to.
 */
public class FilSegment {
	int filID;
}
