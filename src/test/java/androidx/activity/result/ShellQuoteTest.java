/*
 * Runs a real sh to show that ShellQuote.quote makes one shell word of text with quotes, dollar
 * signs, backticks and backslashes.
 */
package androidx.activity.result;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ShellQuoteTest {

    @Test
    public void quotedWordReachesTheShellUnchanged() throws Exception {
        String word = "it's a \"$HOME\" `id` \\ path";
        // printf %s prints no trailing newline, so the output must equal the word byte for byte.
        Process process = new ProcessBuilder("sh", "-c", "printf %s " + ShellQuote.quote(word)).start();
        assertEquals(word, new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
