package handi;

/**
 * The categories of bad words. {@link client.BadWords} keys its counts by ordinal, so new
 * categories go at the end.
 */
public enum BadWord {
    PORN,
    GAMBLING,
    VIOLENCE,
    POLITICS
}
