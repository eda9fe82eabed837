package app.codec;

/**
 * Stand-in for the card library's string decoder (CardApiClient.decode). It decodes nothing: the
 * pair is left as given. The encoded addresses are emptied in this tree, so there is nothing to
 * decode.
 */
public final class CharPairCipher {
    public static void apply(char[] pair, char key1, char key2, char key3, char key4) {
    }
}
