package matrix;

/**
 * The behavior types of a tool (read only, modifying, destructive).
 */
enum ToolAccessLevel {

    /** Only reads; calling it repeatedly has the same effect. */
    READ_ONLY(true, false, true),

    /** Makes changes. */
    MODIFYING(false, false, false),

    /** Makes destructive changes. */
    DESTRUCTIVE(false, true, false);

    final boolean readOnly;
    final boolean destructive;
    final boolean idempotent;

    /**
     * Passed to the tool annotations as the read-only, destructive and idempotent hints.
     */
    ToolAccessLevel(boolean readOnly, boolean destructive, boolean idempotent) {
        this.readOnly = readOnly;
        this.destructive = destructive;
        this.idempotent = idempotent;
    }
}
