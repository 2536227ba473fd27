/*
 * Lists a recorder's phases, from Idle through recording to awaiting a result.
 */
package unnamed;

public enum RecordState{
    Idle, BeginRecord, Recording, Preparing, EndRecord, WaitResult
}
