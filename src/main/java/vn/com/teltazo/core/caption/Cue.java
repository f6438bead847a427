/*
 * One parsed subtitle entry: the number from the file, its start and end times, and its text.
 */
package vn.com.teltazo.core.caption;

public class Cue {
    public int index;
    public int startTime;
    public int endTime;
    public String content;

    public Cue(int index, int startTime, int endTime, String content) {
        this.index = index;
        this.startTime = startTime;
        this.endTime = endTime;
        this.content = content;
    }
}
