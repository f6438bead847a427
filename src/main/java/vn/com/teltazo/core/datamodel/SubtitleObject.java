/*
 * Holds one subtitle track's language, url and code as plain strings.
 */
package vn.com.teltazo.core.datamodel;

public class SubtitleObject {
    public String language;
    public String url;
    public String code;
}
