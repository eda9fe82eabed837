/*
 * Stand-in for me.dm7.barcodescanner.zbar.Result (ZBar scanner; its decoder is native code for
 * Android devices and does not load under Robolectric): one scanned code's contents.
 */
package me.dm7.barcodescanner.zbar;

public class Result {

    private final String contents;

    public Result(String contents) {
        this.contents = contents;
    }

    public String getContents() {
        return contents;
    }
}
